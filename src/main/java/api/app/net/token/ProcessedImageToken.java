/*
 * Wraps a ProcessedImage as a net token; the log strings append the image's own short or long form
 * to the base token text.
 */
package api.app.net.token;

import api.CyberApplication;
import api.ProcessedImage;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

public class ProcessedImageToken extends Token {
	ProcessedImage image;
	
	public ProcessedImageToken(CyberApplication creator, Place place, int r, double u, ProcessedImage i) {
		super(creator, place, r, u);
		image = i;
	}
	
	public ProcessedImage image() {
		return image;
	}
	
	public String logRepShort() {
		return super.logRepShort() + "(" + image.logRepShort() + ")";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Image: " + image.logRepLong();
	}
	
	/**
	 * The copy reuses this image reference and keeps round and universe, so moving a token through
	 * LoopTransition changes only its place and then its round.
	 */
	public Token copyAt(Place p) {
		return new ProcessedImageToken(net, p, round, universe, image);
	}
}
