package api.app.oldnet;

import api.Dist;

class OptimizingTransition extends Transition {
	/**
	 * The value of a sample draw from a uniform distribution
	 */
    double sample;

    /**
     * Constructor
     * @param net a Net (Petri net)
     * @param name the name of the transition
     */
    OptimizingTransition (Net net, String name) {
        super(net, name);
    }
    
    /**
     * Always enabled
     */
    boolean enabled(Marking m) {
    	// m is not inspected, so execute must cope with whatever binding it is given.
    	return true;
    }
    
    /**
     * A new token is generated only if the new objective function sample is better (lower)
     * than the input token objective function value, a crude proxy of simulated
     * annealing strategy. Further, sampling uses a uniform distribution to simplify
     * performance analysis.
     */
    Marking execute(Marking m) {
    	// Drawn on every call and kept in the field even when no token is produced.
    	sample = Dist.dist.sampleUniform(0.0, 1.0);
    	Place pin = preset.get(0);
        Place pout = postset.get(0);
    	OptimizingToken input = (OptimizingToken)m.get(0);
    	OptimizingToken output = new OptimizingToken(net, pout);
    	Marking r = new Marking();
    	// Only a strictly lower objective yields a token. Otherwise the returned marking is empty.
    	if (Objective.value(sample) < Objective.value(input.sample)) {
        	output.sample = sample;
        	r.add(output);
    	}
    	return r;
    }
}
