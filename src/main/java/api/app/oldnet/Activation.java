package api.app.oldnet;

import java.util.LinkedList;

/**
 * An Activation is a set of occurrences.
 *
 */

public class Activation extends LinkedList<Occurrence> {
	/**
	 * Activation does not permit duplicates
	 * @param occ
	 * @return true if occ is already in the Activation, otherwise false
	 */
	public boolean contains(Occurrence occ) {
		// Matching uses equiv (same transition and time), not identity, so distinct Occurrence
		// objects for one firing count as one.
		for (Occurrence thisocc : this)
			if (thisocc.equiv(occ))
				return true;
    	return false;
    }
	
	public boolean intersect(Activation act) {
		for (Occurrence occ : this)
			if (act.contains(occ))
				return true;
		return false;
	}
	
	/**
	 * Returns the shared occurrence with the greatest time, or null if none. On equal times the
	 * first one found is kept.
	 */
	public Occurrence lastCommon(Activation act) {
		Occurrence r = null;
		for (Occurrence occ : this)
			if (act.contains(occ))
				if (r == null)
					r = occ;
				else if (occ.time > r.time)
					r = occ;
		return r;
	}
	
	/**
	 * Among occurrences at or after the token's creation time, keeps the one with the smallest
	 * time. Returns null if none qualify.
	 */
	public Transition earliestTrans(Token tok) {
		Occurrence r = null;
		for (Occurrence occ : this)
			if (occ.time >= tok.creationTime())
				if (r == null)
					r = occ;
				else if (occ.time < r.time)
					r = occ;
		if (r == null)
			return null;
		else
			return r.trans;
	}
	
	/**
	 * An occurrence already present by equiv is dropped and false is returned.
	 */
	public boolean add(Occurrence occ) {
		if (!contains(occ))
			return super.add(occ);
		else
			return false;
    }
	
	public void add(ElephantToken tok) {
		for (Occurrence occ : tok.tcone)
			add(occ);
	}
	
	/**
	 * Every token in m must be an ElephantToken, or the cast throws ClassCastException.
	 */
	public void addAll(Marking m) {
		for (Token tk: m)
			add((ElephantToken)tk);
	}
	
	/**
	 * An empty activation is rendered as the text null.
	 */
	public String logRepLong() {
		String r = null;
		for (Occurrence occ : this) {
			if (r == null)
				r = "";
			else
				r += " ";
			r += occ.trans.name + "[" + occ.time + "]";
		}
		if (r == null)
			r = "null";
		return r;
	}
}
