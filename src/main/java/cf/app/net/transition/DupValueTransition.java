/*
 * A net transition that can fire only while its first input token's value is below 10, and on
 * firing puts that value plus one on each of its first two output places.
 */
package cf.app.net.transition;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ValueToken;

public class DupValueTransition extends Transition {

	public DupValueTransition(Net net, String name){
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
		Place pout1 = postset.get(0), pout2 = postset.get(1);
		ValueToken input = (ValueToken)m.get(0);
		// Both outputs keep the input's round and universe; an input of 9 gives two tokens of
		// value 10.
		ValueToken output1 = new ValueToken(net, pout1, input.round(), input.universe(), input.value + 1);
		ValueToken output2 = new ValueToken(net, pout2, input.round(), input.universe(), input.value + 1);
		Marking r = new Marking();
		r.add(output1);
		r.add(output2);
		return r;
	}

}
