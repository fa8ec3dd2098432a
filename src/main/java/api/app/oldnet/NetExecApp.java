/*
 * Runs the old net by posting firing events and steering the delay in IA toward a target conflict
 * rate. Each incoming token rebuilds the marking from the knowledge base and credits the
 * transition it names as conflicting. The handler then records whether the conflict total rose at
 * the current firing count and adjusts the delay. checkTransitions finally schedules every current
 * binding of every transition, and each firing event just calls fire.
 */
package api.app.oldnet;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberNode;
import api.Dist;

/**
 * Tries to control the delay of the simulation to achieve a target probability of failure.
 *
 */
class NetExecApp extends SampleNet {
	/**
	 * This is the last conflict total seen. A later rise in IA.conflicts above it flags the
	 * current firing index as a conflict.
	 */
	int conflicts = 0;
	double targetFailProb = 0.5;
	// The following assumes the simulation won't run beyond this many firings:
	boolean[] isconflict = new boolean[100000];

	public NetExecApp(CyberNode node) {
		super(node);
	}
	
	public void initialize() {
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof FiringEvent)
			handleFiringEvent((FiringEvent)e);
	}
	
	public void handleFiringEvent(FiringEvent e) {
		e.transition.fire(e.binding);
	}
	
    public void handleKnowledge(ApplicationKnowledge k) {
    	if (k instanceof Token)
    		handleToken((Token)k);
    }

	public void handleToken(Token k) {
    	marking = new Marking(kb());
    	for (Transition t : allTransitions) { // counts conflicts of the conflicting transition
    		if ((k.conflicting != null) && (t.equals(k.conflicting)))
    			t.conflicts++;
    	}
    	log("new marking: " + marking.logRepLong() + " conflicts = " + IA.conflicts);
    	
    	int entries = IA.firings;
    	if (IA.conflicts > conflicts) {
    		conflicts = IA.conflicts;
    		isconflict[entries] = true;
    	}

    	// failure rate over the last 10 firings
    	int v = 0;
    	int e = 0;
    	// The window covers the current index and up to nine before it, stopping at 0. For
    	// example, entries 3 gives e = 4, so early estimates rest on fewer firings.
    	for (int i = entries; (i >= 0) && i > entries - 10; i--) {
    		e++;
    		if (isconflict[i]) v++;
    	}
    	double failProb = (double)v / (double)e;
   		double error = failProb - targetFailProb;
    	double delay = IA.delay;
   		log(0,"delay = " + delay + " entries = " + e + " conflicts = " + v + " failProb = " + failProb);
   		// This is a proportional step with gain 0.5. A failProb of 0.8 against the 0.5 target adds
   		// 0.15 to the delay, and 0.2 subtracts 0.15.
   		delay += 0.5 * error;
    	IA.setDelay(delay);
    	
    	checkTransitions();
    }
    
    public void checkTransitions() {
        TransitionList tl = (TransitionList)allTransitions.clone();
        while (!tl.isEmpty()) {
            Transition t = tl.removeRandom();
            log("checking transition " + t.name);
            MarkingList ml = t.bindings();
            while (!ml.isEmpty()) {
                Marking b = ml.removeRandom();
                log("scheduling transition " + t.name + " with binding " + b.logRepLong());
                // Transitions and their bindings are drawn in random order, and each event's delay
                // is uniform between 0 and twice that transition's delay.
                postEvent(new FiringEvent(this, Dist.dist.sampleUniform(0.0, 2.0 * t.delay), t, b));
            }
        }
    }
}
