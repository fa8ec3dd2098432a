/*
 * Splits one location token into a plain token at the first output place and a raw image token at
 * the second, both keeping the input's round and universe.
 */
package api.app.net.swarm.common;

import api.Image;
import api.RawImage;
import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;
import api.app.net.token.LocationToken;
import api.app.net.token.RawImageToken;

/**
 * transition that splits robot and raw image token
 */
class TSTransition extends Transition {

    TSTransition(Net net, String name) { super(net,name); }

    public Marking execute(Marking m) {
	Marking r = new Marking();
 	Token output;

	LocationToken input = (LocationToken) m.get(0);

	Place pout = postset.get(0);
	output = new Token(net,pout,input.round(),input.universe());
	r.add(output);

	pout = postset.get(1);
	// The raw image carries no snapshot, only the current net time and the robot's location.
	Image snapshot = null;
	RawImage image = new RawImage(net.time(), input.x(), input.y(), snapshot);
	output = new RawImageToken(net,pout,input.round(),input.universe(),image);
	r.add(output);

 	return r;
    }
}
