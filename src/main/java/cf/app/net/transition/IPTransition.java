package cf.app.net.transition;

import cf.api.devices.ProcessedImage;
import cf.api.devices.RawImage;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ProcessedImageToken;
import cf.app.net.token.RawImageToken;

/**
 * Processes the raw image of the input token into a processed image taken at the same location.
 */
public class IPTransition extends Transition {

	public IPTransition(Net net, String name) {
		super(net, name);
	}

	public Marking execute(Marking m) {
		Place pout = postset.get(0);
		RawImageToken input = (RawImageToken) m.get(0);
		RawImage raw = input.getImage();
		// The raw image carries no pixel data, so neither does the processed one.
		ProcessedImage image = new ProcessedImage(net.time(), raw.x(), raw.y(), null);
		ProcessedImageToken output = new ProcessedImageToken(net, pout, input.round(), input.universe(), image);
		Marking r = new Marking();
		r.add(output);
		return r;
	}
}
