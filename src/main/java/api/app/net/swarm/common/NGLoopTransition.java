package api.app.net.swarm.common;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

/**
 * transition that can be enabled by physical movement,
 * passing a copy of the token with an incremented round
 * while the round is below 100
 */
class NGLoopTransition extends NGTransition {

    NGLoopTransition(Net net, String name) { super(net,name); }

    public boolean enabled(Marking m) {
	if (!super.enabled(m)) return false;
	Token input = m.get(0);
	// A token starting at round 0 can pass 100 times; once its round reaches 100 it is no longer
	// enabled.
	if (input.round() < 100) return true;
	return false;
    }

    public Marking execute(Marking m) {
	Place pout = postset.get(0);
	Token input = m.get(0);
	Token output = input.copyAt(pout);
	// Incremented on the copy, so the count travels with the output token.
	output.incRound();

	Marking r = new Marking();
	r.add(output);
	return r;
    }
}
