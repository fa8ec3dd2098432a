/*
 * A linked list of simulated links with lookups by receiving node and set-like insertion that
 * skips links already present. Receivers are compared by reference, so only the identical node
 * object matches.
 */
package cf.sim.dtn;

import cf.sim.SimEngine;
import cf.sim.SimNode;

import java.util.LinkedList;

public class SimLinkList extends LinkedList<SimLink> {
	/**
	 * Returns the first link in list order whose receiver is dest, or null when there is none.
	 */
	public SimLink find(SimNode dest) {
		for(SimLink l: this) {
			if(l.receiver() == dest)
				return l;
		}

		return null;
	}
	
	public SimLinkList selectLinksTo(SimNode dest) {
		SimLinkList ll = new SimLinkList();
		for(SimLink l: this) {
			if(l.receiver() == dest)
				ll.add(l);
		}
		
		return ll;
	}
	
	public boolean containsLinkTo(SimNode dest) {
		SimLinkList ll = new SimLinkList();
		for(SimLink l: this) {
			if(l.receiver() == dest)
				return true;
		}
		
		return false;
	}

	public String toString() {
		// r starts as null, so an empty list renders as null, not as an empty string; the first
		// link sets it to empty, so separators go only between links.
		String r = null;
		for(SimLink l: this) {
			if(r == null) r = "";
			else r += ", ";
			r += l.logRepLong();
		}

		return r;
	}

	/**
	 * Duplicates are judged by contains, which uses the links' equals, and each insert scans the
	 * whole list.
	 */
	public void addToSet(SimLink l) {
		if(!contains(l)) add(l);
	}
	
	public void addAllToSet(SimLinkList ll) {
		for(SimLink l: ll) {
			addToSet(l);
		}
	}

	public void print(boolean detailed) {
		for(SimLink l: this) {
			if(detailed)
				l.print();
			else
				SimEngine.rep.println(l.logRepLong());
		}
	}
}
