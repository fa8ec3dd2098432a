/*
 * Wraps a ProcessedImage in a net token; logging appends the image's own short or long form to the
 * base token text.
 */
package cf.app.net.token;

import cf.api.CyberApplication;
import cf.api.devices.ProcessedImage;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

/**
 * Represents a processed image
 */

public class ProcessedImageToken extends Token
{
	/**
     * generated serial ID
     */
    private static final long serialVersionUID = -1110406338218439745L;
    
    private ProcessedImage image;
    
    public ProcessedImageToken( CyberApplication creator, Place place, int round, double universeRoundTime, ProcessedImage i)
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
    
    public ProcessedImage getImage(){
        return image;
    }

    @Override
    public Token copyAt(Place newPlace) {
        // The copy keeps the creator net, round and universe time and refers to the same image
        // object, so changes to that image are seen through both tokens.
        return new ProcessedImageToken(net, newPlace, round, universe, image);
    }
}
