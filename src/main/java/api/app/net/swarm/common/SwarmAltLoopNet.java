package api.app.net.swarm.common;

import api.CyberApp;
import api.CyberNode;
import api.app.net.framework.Transition;

/**
 * The branching net, looping back from F1a and F2a to I
 * until the token's round reaches 100.
 */
public class SwarmAltLoopNet extends SwarmAltNet {

    Transition F1aI;
    Transition F2aI;

    public SwarmAltLoopNet(CyberNode node, CyberApp app) {
	super(node,app);

	F1aI = new NGLoopTransition(this,"F1aI");
	F1aI.addInput(F1a);
	F1aI.addOutput(I);

	F2aI = new NGLoopTransition(this,"F2aI");
	F2aI.addInput(F2a);
	F2aI.addOutput(I);
    }
}
