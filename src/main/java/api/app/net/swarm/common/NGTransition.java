package api.app.net.swarm.common;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;

/**
 * transition that can be enabled by physical movement,
 * passing a copy of the token
 */
class NGTransition extends Transition {

    NGTransition(Net net, String name) { super(net,name); }

    public Marking execute(Marking m) {
	Place pout = postset.get(0);
	Token input = m.get(0);
	Token output = input.copyAt(pout);

	Marking r = new Marking();
	r.add(output);
	return r;
    }
}
