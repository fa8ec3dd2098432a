package cf.sim.pn;

import cf.sim.SimEngine;

import java.util.LinkedList;

// TokenList is a bag of Tokens
class TokenList extends LinkedList<Token> {

	// print Token list
	public String toString() {
		// An empty list yields null, not an empty string; otherwise node representations are
		// joined by ", ".
		String r = null;
		for (Token t:this) {
			if (r == null)
				r = "";
			else 
				r = r + ", "; 
			r = r + t.node().logRepShort();
		}
		return r;
	}
	
	// print routine
	public void print(boolean detailed) {
		for (Token t:this) {
			if (detailed)
				t.print();
			else
				SimEngine.rep.println(t.node().logRepShort());	
		}
	}	
}
