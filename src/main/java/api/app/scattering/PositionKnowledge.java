/*
 * Carries one application's x and y position to peers; both stay NaN until the creator sets them.
 */
package api.app.scattering;

import api.ApplicationKnowledge;
import api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {

	double posx = Double.NaN;
	double posy = Double.NaN;
	
	PositionKnowledge(CyberApplication creator) {
		super(creator);
	}

	public String logRepLong() {
		return super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")";
	}
}
