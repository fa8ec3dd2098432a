package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * Token for the Optimizing Transition
 * 
 * The value of a sample of a uniform distribution.
 * More to the point the value of the sample objective function.
 *
 */
class OptimizingToken extends Token {
    /**
     * Defaults to 0.0 until set.
     */
    double sample;

    OptimizingToken(CyberApplication creator, Place place) {
        super(creator, place);
    }
    
    /**
     * This token replaces the other (typically older) token if it is at the same
     * location as the other token and if the sample is better (lower) than the
     * other sample.
     */
    public boolean replaces(ApplicationKnowledge k) {
    	// k must be an OptimizingToken. A strictly lower objective at the same place wins.
    	// Otherwise the base rule applies, which returns false.
    	OptimizingToken otok = (OptimizingToken)k;
    	if (place.equals(otok.place) &&
    			(Objective.value(sample) < Objective.value(otok.sample)))
    		return true;
    	else
    		return super.replaces(k);
    }
    
    public String logRepShort() {
    	return place.name + "(" + sample + ")" + "[" + creationTime() + "]";
	}
    
    public String logRepLong() {
        return super.logRepLong() + " Sample: " + sample;
    }
}
