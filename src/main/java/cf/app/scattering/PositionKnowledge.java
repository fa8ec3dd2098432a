/*
 * Carries one node's coordinates as knowledge; ScatteringApp sets posx and posy before posting,
 * and receivers store them per sender.
 */
package cf.app.scattering;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {
	/**
	 * NaN marks coordinates not yet set.
	 */
	double posx = Double.NaN;
	double posy = Double.NaN;

	PositionKnowledge(CyberApplication creator_) {
		super(creator_);
	}

	public String logRepLong() {
		return super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")";
	}
}
