/*
 * Ordered list of occurrences forming a token's history. Membership, subset and conflict tests
 * compare occurrences with equiv rather than object identity, and setNet re-links every occurrence
 * to a net.
 */
package cf.app.net.framework;

import java.util.Iterator;
import java.util.LinkedList;

public class History extends LinkedList<Occurrence> 
{
	private static final long serialVersionUID = 1523539339365940005L;

	/**
	 * Occurrence keeps its net and transition in transient fields, which deserialization does not
	 * restore, so each element must be given the net again.
	 */
	protected void setNet(Net net) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			((Occurrence)it.next()).setNet(net); }
	}
	public String logRepShort() {
		String r = "";
		Iterator it = this.iterator();
		while(it.hasNext()) {
			r = r + ((Occurrence)it.next()).logRepShort()+" "; 
		}
		return r;
	}	
	protected boolean contains(Occurrence occ) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Occurrence other = (Occurrence)it.next();
			if (occ.equiv(other))
				return true; }
		return false;
	}
	/**
	 * Returns the first occurrence of this list, in list order, that conflicts with any occurrence
	 * of h, or null when none does.
	 */
	protected Occurrence conflicting(History h) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Occurrence x = (Occurrence)it.next();
			Iterator ith = h.iterator();
			while(ith.hasNext()) {
				Occurrence y = (Occurrence)ith.next();
				if(x.conflicting(y)) return x; }
		}
		return null;
	}
	protected boolean subset(History h) {
		Iterator it = this.iterator();
    	while(it.hasNext()) {
			Occurrence occ = (Occurrence)it.next();
			if(!h.contains(occ))
				return false; }
		return true;
	}
}
