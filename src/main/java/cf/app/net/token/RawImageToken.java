/*
 * Wraps a RawImage in a net token; logging appends the image's own short or long form to the base
 * token text, and copyAt rebuilds the token at a new place with the same round, universe time and
 * image reference.
 */
package cf.app.net.token;

import cf.api.CyberApplication;
import cf.api.devices.RawImage;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

/**
 * Represents a raw image
 */

public class RawImageToken extends Token
{
    /**
     * generated serial ID
     */
    private static final long serialVersionUID = -2206832157969949996L;
    
    /**
     * Set once in the constructor; with no setter it stays fixed for the life of this token.
     */
    private RawImage image;
    
    public RawImageToken( CyberApplication creator, Place place, int round, double universeRoundTime, RawImage i)
    {
        super(creator, place, round, universeRoundTime);
        image = i;
    }

    @Override
    public String logRepShort() {
        return super.logRepShort() + "(" + getImage().logRepShort() + ")";
    }

    @Override
    public String logRepLong() {
        return super.logRepLong() + " Image: " + getImage().logRepLong();
    }

    public RawImage getImage(){
        return image;
    }

    @Override
    public Token copyAt(Place newPlace) {
        return new RawImageToken(net, newPlace, round, universe, image);
    }
}
