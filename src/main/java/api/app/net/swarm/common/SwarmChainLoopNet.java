package api.app.net.swarm.common;

import api.CyberApp;
import api.CyberNode;
import api.app.net.framework.Transition;

/**
 * The goal chain, looping back from O to I
 * until the token's round reaches 100.
 */
public class SwarmChainLoopNet extends GoalChainNet {

    Transition OI;

    public SwarmChainLoopNet(CyberNode node, CyberApp app) {
	super(node,app);

	OI = new NGLoopTransition(this,"OI");
	OI.addInput(O);
	OI.addOutput(I);
    }
}
