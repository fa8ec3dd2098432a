package cf.app.mason.simulatedannealing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
  * Communication to advance a node to the next application phase.
  * @see ApplicationKnowledge
  */

class PhaseKnowledge extends ApplicationKnowledge {
	/**
	 * Set by the sender before posting; receivers use phase % 4 to choose the goal corner.
	 */
	int phase = 0;

	/**
	 * Create new PhaseKnowledge.
	 * @param creator application that creates the knowledge
	 */
	PhaseKnowledge(CyberApplication creator) {
		super(creator);
	}

	/**
	 * Return a longer description of this knowledge.
	 * @return string description of the knowledge
	 */
	public String logRepLong() {
		return super.logRepLong() + " Phase " + phase;
	}
}
