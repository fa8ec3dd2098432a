package cf.app.net.transition;

import cf.api.devices.ImageFeature;
import cf.api.devices.ProcessedImage;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ImageFeatureToken;
import cf.app.net.token.ProcessedImageToken;

/**
 * Extracts the feature of the processed image of the input token, located where the image was taken.
 */
public class FETransition extends Transition {

	public FETransition(Net net, String name) {
		super(net, name);
	}

	public Marking execute(Marking m) {
		Place pout = postset.get(0);
		ProcessedImageToken input = (ProcessedImageToken) m.get(0);
		ProcessedImage image = input.getImage();
		// An image without pixel data has feature value 0.
		ImageFeature feature = new ImageFeature(net.time(), image.x(), image.y(), 0);
		ImageFeatureToken output = new ImageFeatureToken(net, pout, input.round(), input.universe(), feature);
		Marking r = new Marking();
		r.add(output);
		return r;
	}
}
