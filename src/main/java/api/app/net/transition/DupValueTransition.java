/*
 * Turns one integer token below 10 into two tokens, each one greater, at the first two postset
 * places.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class DupValueTransition extends Transition {

	public DupValueTransition(Net net, String name) {
		super(net, name);
	}
	
	public boolean enabled(Marking m) {
		if (!super.enabled(m))
			return false;
	    // The bound is strict: an input of 9 fires and yields two tokens of 10, which would fail
	    // this same test.
	    ValueToken input = (ValueToken)m.get(0);
	    if (input.value < 10)
            return true;
        else
            return false;
	}
	
	public Marking execute(Marking m) {
	    // At least two postset places are needed, since index 1 is read. Both outputs copy the
	    // input's round and universe; for example, input 4 yields two tokens of value 5.
	    Place pout1 = postset.get(0);
	    Place pout2 = postset.get(1);
	    ValueToken input = (ValueToken)m.get(0);
	    ValueToken output1 =
	            new ValueToken(net, pout1, input.round(), input.universe(), (input.value + 1));
	    ValueToken output2 =
                new ValueToken(net, pout2, input.round(), input.universe(), (input.value + 1));
	    Marking r = new Marking();
	    r.add(output1);
	    r.add(output2);
	    return r;
	}
}
