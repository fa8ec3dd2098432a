/*
 * Carries one robot's 2D position as shared knowledge; both coordinates stay NaN until the
 * creating app sets them, and the long log form prints them.
 */
package cf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {

	/* Scattering 2D Knowledge 
	 *    handling of position knowledge
	 */
	
	double posx = Double.NaN;
	double posy = Double.NaN;

	PositionKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override 
	public String logRepLong() {
		return super.logRepLong()
		  + " Position: "
		  + "(" + posx + "," + posy + ")";
	}
	
}
