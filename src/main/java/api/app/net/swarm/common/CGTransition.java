/*
 * Passes the first input token to this transition's single output place only when the image
 * feature in the second input lies at the return point tied to this transition's name.
 */
package api.app.net.swarm.common;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;
import api.app.net.token.ImageFeatureToken;

class CGTransition extends Transition {
    CGTransition(Net net, String name) { super(net,name); }

    public Marking execute(Marking m) {
	Marking r = new Marking();
 	Place pout = postset.get(0);

	Token input0 = m.get(0);
	ImageFeatureToken input1 = (ImageFeatureToken) m.get(1);
	
	// select output arc based on feature location
	double x = input1.feature().x();
	double y = input1.feature().y();
	
	// feature at (100,400)
	if (x == 100 && y == 400) {
	    // A feature at (100,400) lets only F3S2G1a produce a token; any other transition given
	    // that feature returns an empty marking.
	    if (name.equals("F3S2G1a")) {
		Token output = input0.copyAt(pout);
		r.add(output);
	    }

	// feature at (400,100)
	} else if (x == 400 && y == 100) {
	    if (name.equals("F3S2G2a")) {
		Token output = input0.copyAt(pout);
		r.add(output);
	    }

	} else {
	    // A feature at any other point ends the whole program instead of returning a marking.
	    System.out.println("error unknown return route x "
			       + x + " y " + y + " " + name);
	    System.exit(0);
	}

	return r;
    }
}
