package api.app.net.example;

import api.CyberNode;
import api.app.net.framework.History;
import api.app.net.framework.Marking;
import api.app.net.framework.NetApp;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;
import api.app.net.transition.AddValueTransition;
import api.app.net.transition.DupValueTransition;
import api.app.net.transition.IncValueTransition;
import api.app.net.transition.LoopTransition;

/**
 * A loop of value tokens: DUP copies the value plus one into A and B, INC adds one from A into C,
 * ADD sums C and B into D, and LOOP takes D back to I in the next round. Starting from 0 the loop
 * runs rounds 0 and 1 and stops in round 2, when the sum would reach 10.
 */
class LoopNet extends NetApp {

	Place A = new Place(this,"A");
	Place B = new Place(this,"B");
	Place C = new Place(this,"C");
	Place D = new Place(this,"D");

	Transition DUP = new DupValueTransition(this,"DUP");
	Transition INC = new IncValueTransition(this,"INC");
	Transition ADD = new AddValueTransition(this,"ADD");
	Transition LOOP = new LoopTransition(this,"LOOP");

	public LoopNet(CyberNode node) {
		super(node);
		DUP.addInput(I);
		DUP.addOutput(A);
		DUP.addOutput(B);
		INC.addInput(A);
		INC.addOutput(C);
		ADD.addInput(C);
		ADD.addInput(B);
		ADD.addOutput(D);
		LOOP.addInput(D);
		LOOP.addOutput(I);
	}

	public Marking initialMarking() {
		Marking m = new Marking();
		ValueToken tk = new ValueToken(this,I,0,time(),0);
		tk.history = new History();
		m.add(tk);
		return m;
	}
}
