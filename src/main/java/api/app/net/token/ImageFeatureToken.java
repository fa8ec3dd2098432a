/*
 * Wraps an ImageFeature as a net token; the log strings append the feature's own short or long
 * form to the base token text.
 */
package api.app.net.token;

import api.CyberApplication;
import api.ImageFeature;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

public class ImageFeatureToken extends Token {
	ImageFeature feature;
	
	public ImageFeatureToken(CyberApplication creator, Place place, int r, double u, ImageFeature f) {
		super(creator, place, r, u);
		feature = f;
	}
	
	public ImageFeature feature() {
		return feature;
	}
	
	public String logRepShort() {
		return super.logRepShort() + "(" + feature.logRepShort() + ")";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Feature: " + feature.logRepLong();
	}
	
	/**
	 * The copy reuses this feature reference and keeps round and universe, so only the place
	 * differs; LoopTransition relies on this before raising the round.
	 */
	public Token copyAt(Place p) {
		return new ImageFeatureToken(net, p, round, universe, feature);
	}
}
