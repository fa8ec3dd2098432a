package cf.app.net.swarm.alt;

import cf.api.CyberNode;
import cf.app.net.framework.History;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.framework.mason.MasonNetApp;
import cf.app.net.framework.mason.MasonPlace;
import cf.app.net.swarm.common.CGTransition;
import cf.app.net.swarm.common.GSTransition;
import cf.app.net.swarm.common.GoalSatisfier;
import cf.app.net.swarm.common.NGLoopTransition;
import cf.app.net.swarm.common.NGTransition;
import cf.app.net.swarm.common.TSTransition;
import cf.app.net.transition.FETransition;
import cf.app.net.transition.IPTransition;

/**
 * Petri net driving one robot through goal positions. A single token starts at G0, forks at F0 to
 * G1 or G2, meets again at G3, then picks G1a or G2a and loops back to G0.
 */
public class SwarmAltLoopNet extends MasonNetApp {
	
	protected GoalSatisfier app;
		
	Place G1 = new MasonPlace(this, "G1", 1, 1); // first goal
	Place G2 = new MasonPlace(this, "G2", 1, -1); // second goal
	Place G3 = new MasonPlace(this, "G3", 5, 0); // third goal
	
	Place G1a = new MasonPlace(this, "G1a", 8, 1);
	Place G2a = new MasonPlace(this, "G2a", 8, -1);
	
	Place F0 = new MasonPlace(this, "F0", 0, 0);

	Place F1 = new MasonPlace(this, "F1", 2, 1);
	Place F2 = new MasonPlace(this, "F2", 2, -1);

	Place F1p = new MasonPlace(this, "F1p", 4, 1);
	Place F2p = new MasonPlace(this, "F2p", 4, -1);

	Place F3 = new MasonPlace(this, "F3", 6, 0);
	
	Place F1a = new MasonPlace(this, "F1a", 9, 1); 
	Place F2a = new MasonPlace(this, "F2a", 9, -1);

	Place S0 = new MasonPlace(this, "S0", 4, 3);
	Place S1 = new MasonPlace(this, "S1", 5, 3);
	Place S2 = new MasonPlace(this, "S2", 6, 3);

	Transition IF0, F0G1, F0G2, G1F1, G2F2,
		F1F1pS0, F2F2pS0, S0S1, S1S2, F1pG3, F2pG3, G3F3,
		F3S2G1a, F3S2G2a, G1aF1a, G2aF2a,
		F1aI, F2aI;

	
	public SwarmAltLoopNet(CyberNode node, GoalSatisfier app) {
		super(node);
		this.app = app;

		double internal_period = 2;

		allPlaces.remove(I);
		// The name "G0" must stay: handleToken matches it to set the starting goal.
		I = new MasonPlace(this, "G0", 5, -3); // initial place is relocated

		// Each GSTransition gets the same coordinate pair that handleToken sets for its input
		// place (G0 100,100; G1 and G1a 100,400; G2 and G2a 400,100; G3 400,400). Change both
		// together.
		IF0 = new GSTransition(this, "IF0", app, internal_period, 100, 100); // reverse token from I to F0
		IF0.addInput(I);
		IF0.addOutput(F0);

		F0G1 = new NGTransition(this, "F0G1"); // send token from F0 to G1
		F0G1.addInput(F0);
		F0G1.addOutput(G1);

		F0G2 = new NGTransition(this, "F0G2"); // send token from F0 to G2
		F0G2.addInput(F0);
		F0G2.addOutput(G2);

		G1F1 = new GSTransition(this, "G1F1", app, internal_period, 100, 400); // reverse token from G1 to F1
		G1F1.addInput(G1);
		G1F1.addOutput(F1);
		
		G2F2 = new GSTransition(this, "G2F2", app, internal_period, 400, 100); // reverse token from G2 to F2 
		G2F2.addInput(G2);
		G2F2.addOutput(F2);

		// Either split also puts a token in S0. That token travels S0, S1, S2, and F3S2G1a or
		// F3S2G2a can use F3 only together with it.
		F1F1pS0 = new TSTransition(this, "F1F1pS0"); // token splitting from F1 to F1' and S0
		F1F1pS0.addInput(F1);
		F1F1pS0.addOutput(F1p);
		F1F1pS0.addOutput(S0);

		F2F2pS0 = new TSTransition(this, "F2F2pS0"); // token splitting from F2 to F2' and S0
		F2F2pS0.addInput(F2);
		F2F2pS0.addOutput(F2p);
		F2F2pS0.addOutput(S0);

		S0S1 = new IPTransition(this, "S0S1"); // token propagates from S0 to S1
		S0S1.addInput(S0);
		S0S1.addOutput(S1);

		S1S2 = new FETransition(this, "S1S2"); // token propagates waiting for end event from S1 to S2
		S1S2.addInput(S1);
		S1S2.addOutput(S2);

		F1pG3 = new NGTransition(this, "F1pG3"); // send token from F1' to G3
		F1pG3.addInput(F1p);
		F1pG3.addOutput(G3);
		
		F2pG3 = new NGTransition(this, "F2pG3"); // send token from F2' to G3
		F2pG3.addInput(F2p);
		F2pG3.addOutput(G3);
		
		G3F3 = new GSTransition(this, "G3F3", app, internal_period, 400, 400); // reverse token from G3 to F3
		G3F3.addInput(G3);
		G3F3.addOutput(F3);

		
		// The following two transitions are choice transitions: both consume F3 and S2.
		F3S2G1a = new CGTransition(this, "F3S2G1a"); // merge F3 and S2, then send token to G1a
		F3S2G1a.addInput(F3);
		F3S2G1a.addInput(S2);
		F3S2G1a.addOutput(G1a);
		
		F3S2G2a = new CGTransition(this, "F3S2G2a"); // merge F3 and S2, then send token to G2a
		F3S2G2a.addInput(F3);
		F3S2G2a.addInput(S2);
		F3S2G2a.addOutput(G2a);

		G1aF1a = new GSTransition(this, "G1aF1a", app, internal_period, 100, 400); // reverse token from G1a to F1a
		G1aF1a.addInput(G1a);
		G1aF1a.addOutput(F1a);
		
		G2aF2a = new GSTransition(this, "G2aF2a", app, internal_period, 400, 100); // reverse token from G2a to F2a 
		G2aF2a.addInput(G2a);
		G2aF2a.addOutput(F2a);
		
		// Both exits end in the relocated I, so the net runs in a loop with no final place.
		F1aI = new NGLoopTransition(this, "F1aI"); // send token from F1a to I looping around
		F1aI.addInput(F1a);
		F1aI.addOutput(I);

		F2aI = new NGLoopTransition(this, "F2aI"); // send token from F2a to I looping around
		F2aI.addInput(F2a);
		F2aI.addOutput(I);			
	}

	public Marking initialMarking() {
		Marking m = new Marking();
		Token tk = new Token(this,I,0,time());
		tk.history = new History();
		m.add(tk);
		return m;
	}

    /**
     * Picks the robot's goal from the place name of the arriving token. F, S and other unlisted
     * places leave the last goal in force.
     */
    public void handleToken(Token token) {
        super.handleToken(token);
		// No newline is printed, so trace entries from every net share one line, separated by
		// tabs.
		System.out.print(this.name()+"@"+token.place().toString()+"\t");

		if (token.place().name().equals("G0")) { app.set_goal(100,100); }
		else if (token.place().name().equals("G1") || token.place().name().equals("G1a")) { app.set_goal(100,400); }
		else if (token.place().name().equals("G2") || token.place().name().equals("G2a")) { app.set_goal(400,100); }
		else if (token.place().name().equals("G3")) { app.set_goal(400,400); }
		
    }

}
