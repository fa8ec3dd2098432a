package cf.app.net.framework;

import cf.util.Dist;

import java.util.LinkedList;

/**
 * A list of markings, used as the bindings of a transition.
 */
public class MarkingList extends LinkedList<Marking> {

	public MarkingList() { }

	/**
	 * One single-token marking for each token of m.
	 */
	public MarkingList(Marking m) {
		for (Token tk : m) {
			Marking b = new Marking();
			b.add(tk);
			add(b);
		}
	}

	/**
	 * Every marking here extended by every token of m, which goes last, so bindings keep the order
	 * of the preset.
	 */
	public MarkingList crossProduct(Marking m) {
		MarkingList r = new MarkingList();
		for (Marking b : this)
			for (Token tk : m) {
				Marking c = (Marking)b.clone();
				c.add(tk);
				r.add(c);
			}
		return r;
	}

	/**
	 * Removes and returns a marking picked uniformly; the list must not be empty.
	 */
	public Marking removeRandom() {
		return remove(Dist.dist.sampleUniform(0,size()));
	}
}
