/*
 * Builds an alternate swarm net. From F0 the token moves to G1 or G2, and once that goal is met
 * TSTransition splits it into a robot token for F1p or F2p and an image token that passes through
 * the S0S1 and S1S2 steps to S2. The robot token moves on to G3 and waits for that goal, then
 * CGTransition joins it with the S2 token and, by the feature's location, sends it to G1a or G2a.
 * A final goal check there moves it into F1a or F2a. Every goal check is a GSTransition with
 * period 2.
 */
package api.app.net.swarm.common;

import api.CyberApp;
import api.CyberNode;
import api.app.net.framework.History;
import api.app.net.framework.Marking;
import api.app.net.framework.NetApp;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;
import api.app.net.transition.FETransition;
import api.app.net.transition.IPTransition;

class SwarmAltNet extends NetApp {
    CyberApp app;

    // core net definition
    Place G1 = new Place(this,"G1");
    Place G2 = new Place(this,"G2");
    Place G3 = new Place(this,"G3");
    Place G1a = new Place(this,"G1a");
    Place G2a = new Place(this,"G2a");
    Place F0 = new Place(this,"F0");
    Place F1 = new Place(this,"F1");
    Place F2 = new Place(this,"F2");
    Place F1p = new Place(this,"F1p");
    Place F2p = new Place(this,"F2p");
    Place F3 = new Place(this,"F3");
    Place F1a = new Place(this,"F1a");
    Place F2a = new Place(this,"F2a");
    Place S0 = new Place(this,"S0");
    Place S1 = new Place(this,"S1");
    Place S2 = new Place(this,"S2");

    // core transitions
    Transition IF0;
    Transition F0G1;
    Transition F0G2;
    Transition G1F1;
    Transition G2F2;
    Transition F1F1pS0;
    Transition F2F2pS0;
    Transition S0S1;
    Transition S1S2;
    Transition F1pG3;
    Transition F2pG3;
    Transition G3F3;
    Transition F3S2G1a;
    Transition F3S2G2a;
    Transition G1aF1a;
    Transition G2aF2a;
    Transition F1aF2aI;

    public SwarmAltNet(CyberNode node, api.CyberApp app) {
	super(node);
	this.app = app;

	double internal_period = 2;

	// initialize central place net
	IF0 = new GSTransition(this,"IF0",app,internal_period);
	IF0.addInput(I);
	IF0.addOutput(F0);

	F0G1 = new NGTransition(this,"F0G1");
	F0G1.addInput(F0);
	F0G1.addOutput(G1);

	// F0G1 and F0G2 both read F0, giving the net its two alternative routes.
	F0G2 = new NGTransition(this,"F0G2");
	F0G2.addInput(F0);
	F0G2.addOutput(G2);

	G1F1 = new GSTransition(this,"G1F1",app,internal_period);
	G1F1.addInput(G1);
	G1F1.addOutput(F1);

	G2F2  = new GSTransition(this,"G2F2",app,internal_period);
	G2F2.addInput(G2);
	G2F2.addOutput(F2);

	// Output order matters: TSTransition puts the plain token in its first output, F1p, and the
	// raw image token in its second, S0.
	F1F1pS0  = new TSTransition(this,"F1F1pS0");
	F1F1pS0.addInput(F1);
	F1F1pS0.addOutput(F1p);
	F1F1pS0.addOutput(S0);

	F2F2pS0  = new TSTransition(this,"F2F2pS0");
	F2F2pS0.addInput(F2);
	F2F2pS0.addOutput(F2p);
	F2F2pS0.addOutput(S0);

	S0S1  = new IPTransition(this,"S0S1");
	S0S1.addInput(S0);
	S0S1.addOutput(S1);

	S1S2  = new FETransition(this,"S1S2");
	S1S2.addInput(S1);
	S1S2.addOutput(S2);

	F1pG3  = new NGTransition(this,"F1pG3");
	F1pG3.addInput(F1p);
	F1pG3.addOutput(G3);

	F2pG3  = new NGTransition(this,"F2pG3");
	F2pG3.addInput(F2p);
	F2pG3.addOutput(G3);

	// The name G3F3 ties this goal check to the point (400,400).
	G3F3  = new GSTransition(this,"G3F3",app,internal_period);
	G3F3.addInput(G3);
	G3F3.addOutput(F3);

	// Inputs are added F3 then S2 because CGTransition copies the token at index 0 and reads the
	// image feature token at index 1.
	F3S2G1a = new CGTransition(this,"F3S2G1a");
	F3S2G1a.addInput(F3);
	F3S2G1a.addInput(S2);
	F3S2G1a.addOutput(G1a);

	// Shares both inputs with F3S2G1a; the feature location decides which of the pair adds a token
	// to its output.
	F3S2G2a = new CGTransition(this,"F3S2G2a");
	F3S2G2a.addInput(F3);
	F3S2G2a.addInput(S2);
	F3S2G2a.addOutput(G2a);

	// G1aF1a needs the goal (100,400), G2aF2a needs (400,100), matching the feature points that
	// routed the token here.
	G1aF1a = new GSTransition(this,"G1aF1a",app,internal_period);
	G1aF1a.addInput(G1a);
	G1aF1a.addOutput(F1a);

	G2aF2a = new GSTransition(this,"G2aF2a",app,internal_period);
	G2aF2a.addInput(G2a);
	G2aF2a.addOutput(F2a);
    }

    public Marking initialMarking() {
	Marking m = new Marking();
	Token tk = new Token(this,I,0,time());
	tk.history = new History();
	m.add(tk);
	return m;
    }
}
