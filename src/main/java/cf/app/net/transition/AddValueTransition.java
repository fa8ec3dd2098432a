/*
 * A net transition that can fire only while its first input token's value is below 10, and on
 * firing sums its first two input tokens into one output token.
 */
package cf.app.net.transition;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ValueToken;

public class AddValueTransition extends Transition {

	public AddValueTransition(Net net, String name){
		super(net, name);
	}

	public boolean enabled(Marking m){
		if (!super.enabled(m)) return false;
		ValueToken input = (ValueToken)m.get(0);
		if (input.value < 10){
			return true;
		}else{
			return false;
		}
	}
	
	public Marking execute(Marking m){
		Place pout = postset.get(0);
		ValueToken input1 = (ValueToken)m.get(0);
		ValueToken input2 = (ValueToken)m.get(1);
		// Round and universe come from the first input only; inputs of 3 and 4 give one token of
		// value 7.
		ValueToken output = new ValueToken(net, pout, input1.round(), input1.universe(), input1.value + input2.value);
		Marking r = new Marking();
		r.add(output);
		return r;
	}

}
