/*
 * Models a net transition between an input preset and an output postset of places; each instance
 * adds itself to the net's transition list when created. bindings offers token combinations from
 * the current marking, enabled checks that a binding's tokens are all still marked, and fire runs
 * the subclass's execute on it. Fired output tokens inherit the merged histories of their inputs
 * plus this firing's occurrence and are posted as knowledge. Each successful firing posts a
 * FiringEvent for the same binding after a uniform random delay within the set bounds.
 */
package api.app.net.framework;

import api.Dist;

/**
 * A class of net transitions.  */

public abstract class Transition extends NetElement {
    
    /** Preset of the transition. */
    protected PlaceList preset;
    
    /** Postset of the transition. */
    protected PlaceList postset;

    /** Transition delay bounds. */
    private double mindelay = 0.5;
    private double maxdelay = 2.0;
    
    /** Number of firings. */
    protected int firings = 0;

    /** Create new transition. */

    protected Transition (Net net, String name) {
        
        super(net,name);

	preset  = new PlaceList();
	postset = new PlaceList();

	net.allTransitions.add(this);
    }

    /** Set bounds for random transition delay. */

    public void setDelayBounds(double dmin,double dmax) {
	mindelay = dmin;
	maxdelay = dmax;
    }
    
    /** Add input place. */

    public void addInput(Place p) {
	preset.add(p);
    }    
    
    /** Add output place. */

    public void addOutput(Place p) {
	postset.add(p);
    }    

    /** Compare with other transition. */
    
    public boolean equals(Object t) {
	// Equality depends on the name alone, not on the preset or postset.
	Transition other = (Transition)t;
	return name.equals(other.name);
    }

    /** Return name of the transition. */
    public String name() {
	return name;
    }

    public MarkingList bindings() {
	MarkingList ml = null;
	for (Place p : preset) {
	    Marking pm = net.marking.project(p);
	    // One empty preset place means no binding exists, so any partial result is discarded.
	    if (pm.isEmpty()) {
		ml = null;
		break;
	    }
	    if (ml == null)
		ml  = new MarkingList(pm);
	    else ml = ml.crossProduct(pm);
	}
	// An empty preset, or an empty place, yields an empty list rather than null.
	if (ml == null) ml = new MarkingList();
	return ml;
    }

    public boolean enabled(Marking b) {
	// A token consumed since the binding was built disables it.
	for (Token tok : b) 
	    if (!net.marking.contains(tok)) return false;
	return true;
    }

    public abstract Marking execute(Marking b);

    public boolean fire(Marking b) {
	if (enabled(b)) {
	    net.log("firing transition "+name+" with binding "+b.logRepLong());
	    History h = new History();
            for (Token tok : b) {
		h.addAll(tok.history);
	    }
            h.add(new Occurrence(this,b,net.time()));
	    for (Token tok : execute(b)) {
		// Only tokens without a history get one; each gets its own clone so no two tokens share
		// one History object.
		if (tok.history == null) {
		    History hc = (History)h.clone();
		    hc.add(new Occurrence(tok));
		    tok.history = hc;
		}
		net.log("new token "+tok.logRepLong());
		net.postKnowledge(tok);
	    }
	    firings++;
	    schedule(b);
	    return true;
	}
	return false;
    }

    public void schedule(Marking b) {
	net.postEvent(new FiringEvent(net,Dist.dist.sampleUniform(mindelay,maxdelay),this,b));
    }
}
