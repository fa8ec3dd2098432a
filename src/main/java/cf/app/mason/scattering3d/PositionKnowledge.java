/*
 * Carries one robot's 3D position as shared knowledge; all three coordinates stay NaN until the
 * creating app sets them, and the long log form prints them.
 */
package cf.app.mason.scattering3d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {

	/* Scattering 3D Knowledge 
	 *    handling of position knowledge
	 */
	
	double posx = Double.NaN;
	double posy = Double.NaN;
	double posz = Double.NaN;

	PositionKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override 
	public String logRepLong() {
		return super.logRepLong()
		  + " Position: "
		  + "(" + posx + "," + posy + "," + posz + ")";
	}
	
}
