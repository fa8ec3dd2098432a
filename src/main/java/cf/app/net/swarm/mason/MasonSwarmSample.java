package cf.app.net.swarm.mason;

import cf.api.CyberNode;
import cf.app.net.framework.History;
import cf.app.net.framework.Marking;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.app.net.framework.mason.MasonNetApp;
import cf.app.net.framework.mason.MasonPlace;
import cf.app.net.swarm.reduced.ReducedChoiceTransition;
import cf.app.net.swarm.reduced.ReducedLoopTransition;
import cf.app.net.swarm.reduced.ReducedPassthroughTransition;
import cf.app.net.token.ValueToken;
import cf.app.net.transition.IncValueTransition;

/**
 * The reduced swarm net of a task, drawn with the place layout of the swarm's goal net.
 * @see cf.app.net.swarm.reduced.ReducedSwarmSample
 */
public class MasonSwarmSample extends MasonNetApp {

	// places
	Place G1 = new MasonPlace(this, "G1", 1, 1);
	/**
	 * The two numbers after the name give the place's layout position; the mirrored pairs sit at y
	 * = 1 and y = -1.
	 */
	Place G2 = new MasonPlace(this, "G2", 1, -1);
	Place G3 = new MasonPlace(this, "G3", 5, 0);
	Place G1pp = new MasonPlace(this, "G1pp", 8, 1);
	Place G2pp = new MasonPlace(this, "G2pp", 8, -1);
	Place F0 = new MasonPlace(this, "F0", 0, 0);
	Place F1 = new MasonPlace(this, "F1", 2, 1);
	Place F2 = new MasonPlace(this, "F2", 2, -1);
	Place F1p = new MasonPlace(this, "F1p", 4, 1);
	Place F2p = new MasonPlace(this, "F2p", 4, -1);
	Place F3 = new MasonPlace(this, "F3", 6, 0);
	Place F1pp = new MasonPlace(this, "F1pp", 9, 1);
	Place F2pp = new MasonPlace(this, "F2pp", 9, -1);
	/**
	 * RI, PI and IF form a separate row at y = 3 that holds the counter chain.
	 */
	Place RI = new MasonPlace(this, "RI", 4, 3);
	Place PI = new MasonPlace(this, "PI", 5, 3);
	Place IF = new MasonPlace(this, "IF", 6, 3);

	// transitions
	Transition IF0, F0G1, F0G2, G1F1, G2F2,
		F1F1pRI, F2F2pRI, RIPI, PIIF, F1pG3, F2pG3, G3F3,
		F3IFG1pp, F3IFG2pp, G1ppF1pp, G2ppF2pp,
		F1ppI, F2ppI;

	public MasonSwarmSample(CyberNode n, MasonSwarmWorld world)
	{
		super(n);

		// every place is drawn, so I is drawn too
		allPlaces.remove(I);
		I = new MasonPlace(this, "I", 5, -3);

		IF0 = new ReducedPassthroughTransition(this, "IF0");
		IF0.addInput(I);
		IF0.addOutput(F0);

		// F0 feeds both F0G1 and F0G2, so this is where the token branches towards G1 or G2.
		F0G1 = new ReducedPassthroughTransition(this, "F0G1");
		F0G1.addInput(F0);
		F0G1.addOutput(G1);

		F0G2 = new ReducedPassthroughTransition(this, "F0G2");
		F0G2.addInput(F0);
		F0G2.addOutput(G2);

		G1F1 = new ReducedPassthroughTransition(this, "G1F1");
		G1F1.addInput(G1);
		G1F1.addOutput(F1);

		G2F2 = new ReducedPassthroughTransition(this, "G2F2");
		G2F2.addInput(G2);
		G2F2.addOutput(F2);

		// The passthrough copies the token to every output, so F1p and RI each get a copy and the
		// counter chain runs alongside the path to G3.
		F1F1pRI = new ReducedPassthroughTransition(this, "F1F1pRI");
		F1F1pRI.addInput(F1);
		F1F1pRI.addOutput(F1p);
		F1F1pRI.addOutput(RI);

		F2F2pRI = new ReducedPassthroughTransition(this, "F2F2pRI");
		F2F2pRI.addInput(F2);
		F2F2pRI.addOutput(F2p);
		F2F2pRI.addOutput(RI);

		// RIPI and PIIF each add one to the value and are enabled only while it is below 15, so IF
		// holds the value seen at RI plus two.
		RIPI = new IncValueTransition(this, "RIPI");
		RIPI.addInput(RI);
		RIPI.addOutput(PI);

		PIIF = new IncValueTransition(this, "PIIF");
		PIIF.addInput(PI);
		PIIF.addOutput(IF);

		// Both F1p and F2p lead to G3, so either branch reaches it.
		F1pG3 = new ReducedPassthroughTransition(this, "F1pG3");
		F1pG3.addInput(F1p);
		F1pG3.addOutput(G3);

		F2pG3 = new ReducedPassthroughTransition(this, "F2pG3");
		F2pG3.addInput(F2p);
		F2pG3.addOutput(G3);

		G3F3 = new ReducedPassthroughTransition(this, "G3F3");
		G3F3.addInput(G3);
		G3F3.addOutput(F3);

		// Each choice needs a token at F3 and one at IF, which joins the main path with the
		// counter; the third argument is the name of the branch transition G1F1.
		F3IFG1pp = new ReducedChoiceTransition(this, "F3IFG1pp", "G1F1");
		F3IFG1pp.addInput(F3);
		F3IFG1pp.addInput(IF);
		F3IFG1pp.addOutput(G1pp);

		F3IFG2pp = new ReducedChoiceTransition(this, "F3IFG2pp", "G2F2");
		F3IFG2pp.addInput(F3);
		F3IFG2pp.addInput(IF);
		F3IFG2pp.addOutput(G2pp);

		G1ppF1pp = new ReducedPassthroughTransition(this, "G1ppF1pp");
		G1ppF1pp.addInput(G1pp);
		G1ppF1pp.addOutput(F1pp);

		G2ppF2pp = new ReducedPassthroughTransition(this, "G2ppF2pp");
		G2ppF2pp.addInput(G2pp);
		G2ppF2pp.addOutput(F2pp);

		// Both loop transitions close the cycle back at I, one from each branch.
		F1ppI = new ReducedLoopTransition(this, "F1ppI");
		F1ppI.addInput(F1pp);
		F1ppI.addOutput(I);

		F2ppI = new ReducedLoopTransition(this, "F2ppI");
		F2ppI.addInput(F2pp);
		F2ppI.addOutput(I);
	}

	@Override
	public Marking initialMarking() {
		Marking initialMarking = new Marking();
		Token t = new ValueToken(this, I, 0, time(), 0);
		t.history = new History();
		initialMarking.add(t);
		return initialMarking;
	}

	@Override
	public void handleToken(Token t)
	{
		System.out.println(this.name() + " at place " + t.place() + " at time " + time());
		// The test uses >= rather than ==, so a token already past round 10 also stops the
		// application; every earlier token goes on to the inherited handling.
		if(t.round() >= 10)
		{
			System.out.println("reached round 10, terminating");
			terminate();
		}
		else
		{
			super.handleToken(t);
		}
	}
}
