/*
 * Passes any token on to the first postset place unchanged except for its round, so a token
 * circulates until its round reaches 4.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;

public class LoopTransition extends Transition {

	public LoopTransition(Net net, String name) {
		super(net, name);
	}
	
	public boolean enabled(Marking m) {
		if (!super.enabled(m))
			return false;
		Token input = m.get(0);
		if (input.round() < 4)
	        return true;
		else
            return false;
	}
	
	public Marking execute(Marking m) {
		Place pout = postset.get(0);
		Token input = m.get(0);
		// copyAt keeps the concrete token type and payload, and incRound is called on the copy. A
		// round-3 input fires once more and emerges at round 4, which then fails the check.
		Token output = input.copyAt(pout);
		output.incRound();
		Marking r = new Marking();
		r.add(output);
		return r;
	}
}
