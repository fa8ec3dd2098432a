/*
 * A linked list of transmissions that renders them as comma-separated long log forms, giving null
 * when empty, and prints each payload in turn.
 */
package cf.sim.dtn;

import java.util.LinkedList;

public class TransmissionList extends LinkedList<Transmission> {
	public String toString() {
		String r = null;
		for(Transmission m: this) {
			if(r == null) r = "";
			else r += ", ";
			r += m.logRepLong();
		}

		return r;
	}

	public void print() {
		for(Transmission m: this)
			m.print();
	}
}
