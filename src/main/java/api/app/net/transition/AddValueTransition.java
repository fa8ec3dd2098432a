/*
 * Sums two integer tokens from one binding into a single token at the first postset place, enabled
 * while the first token is below 10.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class AddValueTransition extends Transition {

	public AddValueTransition(Net net, String name) {
		super(net, name);
	}
	
	public boolean enabled(Marking m) {
		if (!super.enabled(m))
			return false;
	    // Only the first token is tested, so a binding of 9 and 50 still enables.
	    ValueToken input = (ValueToken)m.get(0);
	    if (input.value < 10)
            return true;
        else
            return false;
	}
	
	public Marking execute(Marking m) {
	    Place pout = postset.get(0);
	    ValueToken input1 = (ValueToken)m.get(0);
	    ValueToken input2 = (ValueToken)m.get(1);
	    // Round and universe come from the first input only; for example, inputs 3 and 4 give one
	    // token of value 7.
	    ValueToken output =
	            new ValueToken(net, pout, input1.round(), input1.universe(), (input1.value + input2.value));
	    Marking r = new Marking();
	    r.add(output);
	    return r;
	}
}
