package cf.app.net.swarm.chain;

import cf.api.CyberNode;
import cf.app.net.framework.History;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.framework.mason.MasonNetApp;
import cf.app.net.framework.mason.MasonPlace;
import cf.app.net.swarm.common.GSTransition;
import cf.app.net.swarm.common.GoalSatisfier;
import cf.app.net.swarm.common.NGLoopTransition;
import cf.app.net.swarm.common.NGTransition;

/**
 * Petri net walking one token through goals in a fixed order, G0, G2, G3, G4, then through O back
 * to G0.
 */
public class SwarmSeqLoopNet extends MasonNetApp {

	GoalSatisfier app;
	
	Place G2 = new MasonPlace(this, "G2", 2, 0); // second goal
	Place G3 = new MasonPlace(this, "G3", 2, -2); // third goal
	Place G4 = new MasonPlace(this, "G4", 0, -2); // final goal

	Place F1 = new MasonPlace(this, "F1", 1, 0);
	Place F2 = new MasonPlace(this, "F2", 2, -1);
	Place F3 = new MasonPlace(this, "F3", 1, -2);

	/**
	 * O uses the same layout position as G4.
	 */
	Place O = new MasonPlace(this, "O", 0, -2);

	Transition IF1, F1G2, G2F2, F2G3, G3F3, F3G4, G4O, OI;


    public SwarmSeqLoopNet(CyberNode node, GoalSatisfier app) {
        super(node);
		this.app = app;

		double period = 2;

		allPlaces.remove(I);
		I = new MasonPlace(this, "G0", 0, 0); // initial place is relocated

		// The coordinate pair of each GSTransition matches the set_goal pair in handleToken for
		// its input place. Change both together.
		IF1 = new GSTransition(this, "IF1", app, period, 100, 100); // reverse token from I to F1
		IF1.addInput(I);
		IF1.addOutput(F1);

		F1G2 = new NGTransition(this, "F1G2"); // send token from F1 to G2
		F1G2.addInput(F1);
		F1G2.addOutput(G2);

		G2F2 = new GSTransition(this, "G2F2", app, period, 100, 400); // reverse token from G2 to F2
		G2F2.addInput(G2);
		G2F2.addOutput(F2);

		F2G3 = new NGTransition(this, "F2G3"); // send token from F2 to G3
		F2G3.addInput(F2);
		F2G3.addOutput(G3);
		
		G3F3 = new GSTransition(this, "G3F3", app, period, 400, 100); // reverse token from G3 to F3
		G3F3.addInput(G3);
		G3F3.addOutput(F3);
		
		F3G4 = new NGTransition(this, "F3G4"); // send token from F3 to G4
		F3G4.addInput(F3);
		F3G4.addOutput(G4);

		G4O = new GSTransition(this, "G4O", app, period, 400, 400); // reverse token from G4 to O
		G4O.addInput(G4);
		G4O.addOutput(O);

		OI = new NGLoopTransition(this, "OI"); // send token from O to I
		OI.addInput(O);
		OI.addOutput(I);
		
    }

    public Marking initialMarking() {
        Marking m = new Marking();
        Token tk = new Token(this,I,0,time());
		tk.history = new History();
        m.add(tk);
        return m;
    }

    /**
     * Sets the goal by the place name of the arriving token. F1, F2, F3 and O are not listed and
     * keep the previous goal.
     */
    public void handleToken(Token token) {
        super.handleToken(token);
		System.out.print(this.name()+"@"+token.place().toString()+"\t");

		if (token.place().name().equals("G0")) {
			app.set_goal(100,100);
		}
		else if (token.place().name().equals("G2")) {
			app.set_goal(100,400);
		}
		else if (token.place().name().equals("G3")) {
			app.set_goal(400,100);
		}
		else if (token.place().name().equals("G4")) {
			app.set_goal(400,400);
		}

	}



}
