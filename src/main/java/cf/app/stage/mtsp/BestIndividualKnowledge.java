/*
 * Holds the best solution found at a given step, with its fitness, bit string and node name, as
 * shareable knowledge. related matches any item of exactly the same class. replaces holds only
 * when both items share a step and the other's fitness is not below this one's.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import jalravo.qea.Q_string;
import jalravo.qea.Solution;

import java.math.BigInteger;

class BestIndividualKnowledge extends ApplicationKnowledge {
    Q_string best_individual;
    Solution best;
    BigInteger fitness_best;
    String node_name;
    int step;

    BestIndividualKnowledge(CyberApplication creator) {
	super(creator);
    }

    @Override 
    public boolean related(ApplicationKnowledge k) {
	if (this.getClass() == k.getClass()) {
	    return true;
	} else {
	    return false;
	}
    }
    
    @Override public boolean replaces(ApplicationKnowledge k) {
        BestIndividualKnowledge bik = (BestIndividualKnowledge) k;
	// The cast throws ClassCastException for other knowledge types. Example: this at step 3 with
	// fitness 100 and k at step 3 with fitness 120 gives true; k at step 4 gives false.
	if(bik.fitness_best.compareTo(fitness_best) >= 0 && step == bik.step) {
	    return true;
	} else{
	    return false;
	}
    }

    @Override 
    public boolean subsumes(ApplicationKnowledge k) {
	return false;
    }

    @Override public String logRepLong() {
	return super.logRepLong() +
	    ", Best Fitness:  " + fitness_best.toString() + " , step: " + step;
    }
	
    @Override public String toString() {
        return logRepLong();
    }
}
