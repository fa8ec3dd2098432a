package api.app.oldnet;

public class Occurrence {
	/**
	 * The transition that occurred
	 */
	Transition trans;
	/**
	 * The input marking (binding) that was consumed
	 * (which includes the locations of all of the input tokens)
	 */
	Marking binding;
	/**
	 * The time at which the occurrence occurred
	 */
	double time;
	
	/**
	 * Constructor
	 * @param trans
	 * @param bind
	 * @param time
	 */
	Occurrence(Transition trans, Marking bind, double time) {
		this.trans = trans;
		this.binding = bind;
		this.time = time;
	}
	
	/**
	 * The binding is ignored. Same transition at exactly the same time counts as the same
	 * occurrence.
	 */
	boolean equiv(Occurrence occ) {
		if (trans.equals(occ.trans) && (time == occ.time))
			return true;
		else
			return false;
	}
}
