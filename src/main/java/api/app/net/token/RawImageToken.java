/*
 * Wraps a RawImage as a net token; the log strings append the image's own short or long form to
 * the base token text.
 */
package api.app.net.token;

import api.CyberApplication;
import api.RawImage;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

public class RawImageToken extends Token {
	RawImage image;
	
	public RawImageToken(CyberApplication creator, Place place, int r, double u, RawImage i) {
		super(creator, place, r, u);
		image = i;
	}
	
	public RawImage image() {
		return image;
	}
	
	public String logRepShort() {
		return super.logRepShort() + "(" + image.logRepShort() + ")";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Image: " + image.logRepLong();
	}
	
	/**
	 * The copy reuses this image reference and keeps round and universe, so only the place
	 * changes; callers such as LoopTransition adjust the round afterwards.
	 */
	public Token copyAt(Place p) {
		return new RawImageToken(net, p, round, universe, image);
	}
}
