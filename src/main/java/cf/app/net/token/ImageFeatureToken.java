/*
 * Wraps an ImageFeature in a net token so it can move between places; logging appends the
 * feature's own short or long form to the base token text, and copyAt rebuilds the token at
 * another place with the same round and universe time.
 */
package cf.app.net.token;

import cf.api.CyberApplication;
import cf.api.devices.ImageFeature;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

/**
 * Represents an image feature
 */

public class ImageFeatureToken extends Token
{
    /**
     * generated serial ID
     */
    private static final long serialVersionUID = -9113775806613518866L;
    
    /**
     * Must be non-null whenever the token is logged, because both log methods call through it.
     */
    private ImageFeature feature;
    
    public ImageFeatureToken( CyberApplication creator, Place place, int round, double universeRoundTime, ImageFeature feature)
    {
        super(creator, place, round, universeRoundTime);
        this.feature = feature;
    }

    @Override
    public String logRepShort() {
        return super.logRepShort() + "(" + getFeature().logRepShort() + ")";
    }

    @Override
    public String logRepLong() {
        return super.logRepLong() + " Feature: " + getFeature().logRepLong();
    }
    
    public ImageFeature getFeature(){
        return feature;
    }
    /**
     * copies this token to the given place; the feature itself is shared, not cloned.
     */
    @Override
    public Token copyAt(Place newPlace) {
        return new ImageFeatureToken(net, newPlace, round, universe, feature);
    }
}
