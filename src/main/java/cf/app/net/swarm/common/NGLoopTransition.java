/*
 * Adds a loop bound to NGTransition: the transition stays enabled only while the first token's
 * round is below 100. Firing moves that token to the first output place and advances its round.
 */
package cf.app.net.swarm.common;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

public class NGLoopTransition extends NGTransition {
    public NGLoopTransition(Net net, String name)
    {
        super(net, name);
    }


    public boolean enabled(Marking m)
    {
        if (!super.enabled(m)) return false;

	Token input = m.get(0);

        // Example: round 99 enables firing, and the output has round 100, which then disables the
        // transition.
        if (input.round() < 100) return true;  // check end of loop condition
        return false;
    }


    public Marking execute(Marking m)
    {
	Place pout = postset.get(0);
	Token input = m.get(0);

	Token output = input.copyAt(pout);
	output.incRound();

 	Marking r = new Marking();
	r.add(output);
	return r;
    }
}
