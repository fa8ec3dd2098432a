/*
 * A guarded counting transition: enabled() adds a value test to the base enabling check, and
 * execute() emits one token into the first output place.
 */
package cf.app.net.transition;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.app.net.token.ValueToken;

/**
 * Fires while the first input token's value is below 15, and emits that value plus one.
 */
public class IncValueTransition extends Transition {

	public IncValueTransition(Net net, String name){
		super(net, name);
	}

	public boolean enabled(Marking m){
		if (!super.enabled(m)) return false;
		ValueToken input = (ValueToken)m.get(0);
		// The output can reach at most 15: an input of 14 fires and emits 15, while an input of 15
		// is blocked.
		if (input.value < 15){
			return true;
		}else{
			return false;
		}
	}

	public Marking execute(Marking m){
		Place pout = postset.get(0);
		ValueToken input = (ValueToken)m.get(0);
		// The input's round and universe are kept.
		ValueToken output = new ValueToken(net, pout, input.round(), input.universe(), input.value + 1);
		Marking r = new Marking();
		r.add(output);
		return r;
	}

}
