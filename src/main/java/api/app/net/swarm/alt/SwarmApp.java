package api.app.net.swarm.alt;

import api.CyberApp;
import api.CyberNode;
import api.app.net.framework.Token;
import api.app.net.swarm.common.SwarmAltLoopNet;

/** 
 * An app for a robot node in a simulated 7 robot swarm world,
 * switching to the goal belonging to the place of each new token.
 * */

class SwarmApp extends SwarmAltLoopNet {

    int markings=0;
    int violations=0;

    CyberApp app;

    /** Create new robot swarm app instance. */
    public SwarmApp (CyberNode node, CyberApp app) {
        super(node,app);
	this.app = app;
    }

  /** Handle newly generated swarm app token by switching to new goal place. */
    public void handleToken (Token k) {

        // The parent handling runs before the goal is switched.
        super.handleToken(k);

	System.out.print(name()+"@"+k.place().toString()+"\t");

	// G1 and G1a share one goal, as do G2 and G2a. Any other place name leaves the current goal
	// unchanged.
	if (k.place().name().equals("I"))
	    ((SimulatedAnnealingApp)app).set_goal(100,100);
	else if (k.place().name().equals("G1") || k.place().name().equals("G1a"))
	    ((SimulatedAnnealingApp)app).set_goal(100,400);
	else if (k.place().name().equals("G2")  || k.place().name().equals("G2a"))
	    ((SimulatedAnnealingApp)app).set_goal(400,100);
	else if (k.place().name().equals("G3")) 
	    ((SimulatedAnnealingApp)app).set_goal(400,400);

    }

}
