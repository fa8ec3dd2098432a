package cf.app.tsp;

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

	/**
	 * Knowledge Extraction and management in the sytem. This is unique y
	 * defined for this particular cyber-application. KM handles the quality and
	 * quantification of the information represented by Knowledge.
	 */
	/**
	 * If knowledge is of the same class
	 */
	@Override
	public boolean related(ApplicationKnowledge k) {
		// Only the exact runtime class counts; an instance of a subclass is not related.
		if (getClass() == k.getClass())
			return true;
		else
			return false;
	}

	/**
	 * Replaces k when k is from the same step and its fitness is
	 * greater than or equal to this one's
	 */
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// This cast throws ClassCastException unless k is a BestIndividualKnowledge, the class
		// that related() tests for.
		BestIndividualKnowledge bik = (BestIndividualKnowledge) k;
		// At the same step, fitness 120 replaces known fitness 130 or 120 but not 110. Knowledge
		// from a different step is never replaced.
		if (bik.fitness_best.compareTo(fitness_best)>=0 && step==bik.step){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Never subsumes other knowledge
	 */
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}

	/**
	 * Logging
	 */
	@Override
	public String logRepLong() {
		return super.logRepLong() + ", Best Fitness:  "
				+ fitness_best.toString() + " , step: " 
				+ step ;
	}

	@Override
	public String toString() {
		return logRepLong();
	}

}
