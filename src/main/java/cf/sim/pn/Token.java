package cf.sim.pn;

import cf.sim.SimEngine;
import cf.sim.SimNode;

// Token is an atom in a place, consisting of a node
// and a delay;
class Token {
	
	// the time after which the token is available
	private double availableAfter;
	public boolean available() { 
		// The bound is inclusive: a token created at time 5 with delay 2 is available from time 7.
		if (SimEngine.time() >= availableAfter)
			return true;
		else
			return false;
	}
	
	// the node this token belongs to
	private SimNode node;
	public SimNode node() { return node; }

	// constructor, token is available after the delay
	public Token(double delay, SimNode node) {
		availableAfter = SimEngine.time()+delay;
		this.node = node;
	}
	
	// print routine
	public void print() {
		node.print();
	}	
	

}
