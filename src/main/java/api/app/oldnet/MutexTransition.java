package api.app.oldnet;

import api.Dist;

class MutexTransition extends ElephantTransition {
	/**
	 * The value of a sample draw from a uniform distribution
	 */
    double sample;

    /**
     * Constructor
     * @param net a Net (Petri net)
     * @param name the name of the transition
     */
    MutexTransition (Net net, String name) {
        super(net, name);
    }
    
    /**
     * Enabled if inherited enabled is true
     */
    boolean enabled(Marking m) {
        return super.enabled(m);
    }
    
    /**
     * A new token is always generated when this transition occurs.
     * It still records the history since there are occurrences.
     */
    Marking execute(Marking m) {
    	// A new sample is drawn on every firing. It is kept in the field but not put on the token.
    	sample = Dist.dist.sampleUniform(0.0, 1.0);
    	Place pin = preset.get(0);
        Place pout = postset.get(0);
    	// The cast requires the first bound token to be a MutexToken. Its contents are not used.
    	MutexToken input = (MutexToken)m.get(0);
    	MutexToken output = new MutexToken(net, pout);
    	Marking r = new Marking();
    	r.add(output);
    	return r;
    }
}
