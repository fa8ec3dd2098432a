package cf.sim.pn;

import cf.sim.SimEngine;

import java.util.LinkedList;

// TransitionList is a bag of Transitions
class TransitionList extends LinkedList<Transition> {
	
	// toString routine
	public String toString() {
		// An empty list yields null rather than an empty string; otherwise, for example, "T(a),
		// T(3)".
		String r = null;
		for (Transition t:this) {
			if (r == null)
				r = "";
			else 
				r = r + ", "; 
			r = r + t.logRepShort();
		}
		return r;
	}
	
	// print routine
	public void print(boolean detailed) {
		for (Transition t:this) {
			if (detailed)
				t.print();
			else
				SimEngine.rep.println(t.logRepShort());
		}
	}
}
