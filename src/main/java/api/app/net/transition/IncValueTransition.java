/*
 * Moves an integer token to the first postset place with its value raised by one, while the value
 * is below 15.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class IncValueTransition extends Transition {

	public IncValueTransition(Net net, String name) {
		super(net, name);
	}
	
	public boolean enabled(Marking m) {
		if (!super.enabled(m))
			return false;
	    ValueToken input = (ValueToken)m.get(0);
		// The bound is 15, unlike the other value transitions: an input of 14 still fires and
		// yields 15, and a token of 15 then fails this test.
		if (input.value < 15)
            return true;
        else
            return false;
	}
	
	public Marking execute(Marking m) {
	    Place pout = postset.get(0);
	    ValueToken input = (ValueToken)m.get(0);
	    ValueToken output =
	            new ValueToken(net, pout, input.round(), input.universe(), (input.value + 1));
	    Marking r = new Marking();
	    r.add(output);
	    return r;
	}
}
