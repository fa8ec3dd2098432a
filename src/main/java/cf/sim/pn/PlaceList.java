/*
 * A linked list of places with string forms joined by commas, giving null when there is nothing to
 * show.
 */
package cf.sim.pn;

import cf.sim.SimEngine;

import java.util.LinkedList;

class PlaceList extends LinkedList<Place> {
	public String toString() {
		String r = null;
		for(Place p: this) {
			if(r == null) r = "";
			else r += ", ";
			r += p.logRepShort();
		}
		return r;
	}

	public String markingToString() {
		String r = null;
		for(Place p: this) {
			// Empty places are skipped, so if every place is empty the result is null.
			if(!p.isEmpty()) {
				if(r == null) r = "";
				else r += ", ";
				r += p.markingToString();
			}
		}
		return r;
	}

	public void print(boolean detailed) {
		for(Place p: this) {
			if(detailed)
				p.print();
			else
				SimEngine.rep.println(p.logRepShort());
		}
	}
}
