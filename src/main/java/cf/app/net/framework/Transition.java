package cf.app.net.framework;

import cf.util.Dist;

/**
 * A generic transition.
 *
 */
public abstract class Transition extends NetElement {
	
	protected PlaceList preset;
	protected PlaceList postset;
	// bounds of the uniformly sampled firing delay
	private double mindelay = 0.1;
	private double maxdelay = 2.0;
	protected int firings = 0;
	
	/** 
	 * Creates a new transition with the given name.
	 * 
	 * @param name the name of this transition
	 */
	protected Transition(Net net, String name) {
		super(net,name);
		preset  = new PlaceList();
		postset = new PlaceList();
		net.allTransitions.add(this);
	}
	
	/**
	 * Sets the delay bounds for the transition.
	 * 
	 * @param dmin	minimum delay
	 * @param dmax	maximum delay
	 */
	public void setDelayBounds(double dmin, double dmax) {
		mindelay = dmin;
		maxdelay = dmax;
	}

	/**
	 * Adds an input place to this transition.
	 * 
	 * @param p the input place
	 */
	public void addInput(Place p) { preset.add(p); }
	
	/**
	 * Adds an output place to this transition.
	 * 
	 * @param p the output place
	 */
	public void addOutput(Place p) { postset.add(p); }
	
	/**
	 * Two transitions are equal if their names are the same.
	 * 
	 * @param t another transition
	 * @return true if equal to this transition
	 */
	@Override
	public boolean equals(Object t) { 
		// Equality depends on the name alone. An argument that is not a Transition throws
		// ClassCastException.
		Transition other = (Transition)t;
		return this.name.equals(other.name);
	}
	
	/**
	 * Gets the name of this transition.
	 * 
	 * @return the transition's name 
	 */
	@Override
	public String name() { return name; }
	
	/**
	 * Returns a list of all possible bindings for this transition.
	 * 
	 * @return a list markings.
	 */
	public MarkingList bindings() {
		// The bindings are the cross product of each input place's tokens. For example, 2 tokens
		// in one place and 3 in another give 6 bindings. An empty input place, or an empty preset,
		// gives an empty list.
		MarkingList ml = null;
		// bindings for each place
		for (Place p : preset) {
			Marking pm = net.marking.project(p);
			// any place without a token allows no binding
			if (pm.isEmpty()) {
				ml = null;
				break;
			}
			// first place creates a simple markinglist, every other extends it  
			if (ml == null) 
				ml = new MarkingList(pm);
			else
				ml = ml.crossProduct(pm);
		}
		if (ml == null) ml = new MarkingList();
		return ml;
	}
	
	/**
	 * Tests if this transition is enabled with the given binding, i.e. if all
	 * tokens participating in the binding can be found in the marking.
	 * 
	 * @param b		the binding to be checked
	 * @return		true if the transition is enabled
	 */
	public boolean enabled(Marking b) {
		// A binding can be computed before other firings remove its tokens, so each token is
		// checked against the current marking.
		for (Token tok : b) {
			if (!net.marking.contains(tok)) return false;
		}
		return true;
	}
	

	/**
	 * Executes the transition with a given binding.
	 * 
	 * @param b 	the binding to apply
	 * @return		the produced tokens
	 */
	public abstract Marking execute(Marking b);
	
	/**
	 * Fires the transition with a binding.
	 * 
	 * @param b	the binding
	 */
	public boolean fire(Marking b) {
		if (enabled(b)) {
			net.log("firing transition " + name + " with binding " + b.logRepLong());
			// create a new occurrence
			History h = new History();
			for (Token tok : b) {
				h.addAll(tok.history);
			}
			h.add(new Occurrence(this,b,net.time()));
			// post all output tokens, giving tokens without history the occurrence history
			for (Token tok : execute(b)) {
				// a new occurrence must be a new history for the tokens of this occurrence
				if (tok.history == null) {
					// Each produced token gets its own copy, so tokens never share one history
					// object. Tokens that already have a history keep it unchanged.
					History hc = (History) h.clone();
					hc.add(new Occurrence(tok) );
					tok.history = hc;
				}
				net.log("new token " + tok.logRepLong());
				net.postKnowledge(tok);
			}
			firings++;
			// timeout generation after firing
			schedule(b);
			return true;
		} else
			return false;
	}
	
	/**
	 * Schedules a new firing of the transition with the given binding b.
	 * 
	 * @param b	the binding
	 */
	public void schedule(Marking b) {
		net.postEvent(new FiringEvent(net, Dist.dist.sampleUniform(mindelay,maxdelay), this, b));
	}

}
