package api.app.net.transition;

import api.ProcessedImage;
import api.RawImage;
import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ProcessedImageToken;
import api.app.net.token.RawImageToken;

/**
 * Processes the raw image of the input token into a processed image taken at the same location.
 */
public class IPTransition extends Transition {

	public IPTransition(Net net, String name) {
		super(net, name);
	}
	
	public Marking execute(Marking m) {
	    Place pout = postset.get(0);
	    RawImageToken input = (RawImageToken)m.get(0);
	    RawImage raw = input.image();
	    // The raw image carries no pixel data, so neither does the processed one.
	    ProcessedImage image = new ProcessedImage(net.time(), raw.x(), raw.y(), null);
	    ProcessedImageToken output =
	            new ProcessedImageToken(net, pout, input.round(), input.universe(), image);
	    Marking r = new Marking();
	    r.add(output);
	    return r;
	}
}
