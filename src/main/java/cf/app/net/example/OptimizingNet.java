/*
 * Net with a single transition T1 whose input and output are both I, so each firing puts a token
 * back in I. The initial token carries a sample drawn by Dist.dist.sampleUniform(0.0, 1.0).
 */
package cf.app.net.example;

import cf.api.CyberNode;
import cf.app.net.framework.History;
import cf.app.net.framework.Marking;
import cf.app.net.framework.NetApp;
import cf.app.net.framework.Token;
import cf.app.net.framework.Transition;
import cf.util.Dist;

class OptimizingNet extends NetApp {
	Transition T1 = new OptimizingTransition(this,"T1");

	public OptimizingNet(CyberNode node) {
		super(node);
		T1.addInput(I);
		T1.addOutput(I);
	}

	public Marking initialMarking() {
		Marking m = new Marking();
		OptimizingToken tk = new OptimizingToken(this,I,0,this.time(),Dist.dist.sampleUniform(0.0, 1.0));		
		tk.history = new History();
		m.add(tk);
		return m;
	}
	
	public void handleToken(Token k) {
		// Base handling runs first, so the marking is rebuilt and transitions are scheduled before
		// the value is printed.
		super.handleToken(k);
		System.out.println("Node " + this.name() + " sees new token value: " + ((OptimizingToken)k).sample);
	}

}
