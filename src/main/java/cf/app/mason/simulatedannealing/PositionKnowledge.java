package cf.app.mason.simulatedannealing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
  * Communication about a node position.
  * @see ApplicationKnowledge
  */

class PositionKnowledge extends ApplicationKnowledge {
	/**
	 * NaN marks a coordinate the sender has not filled in, and shows as NaN in the long
	 * description.
	 */
	double posx = Double.NaN;
	double posy = Double.NaN;

	/**
	 * Create new PositionKnowledge.
	 * @param creator application that creates the knowledge
	 */
	PositionKnowledge(CyberApplication creator) {
		super(creator);
	}

	/**
	 * Return a longer description of this knowledge.
	 * @return string description of the knowledge
	 */
	public String logRepLong() {
		return super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")";
	}
}
