package api.app.net.swarm.chain;

import api.CyberApp;
import api.CyberNode;
import api.app.net.framework.Token;
import api.app.net.swarm.common.SwarmChainLoopNet;

class SwarmApp extends SwarmChainLoopNet {
    CyberApp app;
    public SwarmApp(CyberNode node, CyberApp app) { super(node,app); this.app = app; }

    public void handleToken(Token k) {
	super.handleToken(k);

	// Each listed place sets a fixed goal corner, and any other place keeps the current goal. The
	// cast fails unless app is a SimulatedAnnealingApp.
	System.out.println(name() + " place " + k.place().toString());
	// token now at I, so set goal to (100,100)
	if (k.place().name().equals("I")) {
	    ((SimulatedAnnealingApp) app).set_goal(100,100);
	}

	// token now at G1, so set goal to (100,400)
	else if (k.place().name().equals("G1")) {
	    ((SimulatedAnnealingApp) app).set_goal(100,400);
	}

	// token now at G2, so set goal to (400,100)
	else if (k.place().name().equals("G2")) {
	    ((SimulatedAnnealingApp) app).set_goal(400,100);
	}

	// token now at G3, so set goal to (400,400)
	else if (k.place().name().equals("G3")) {
	    ((SimulatedAnnealingApp) app).set_goal(400,400);
	}
    }
}
