/*
 * Carries one robot's reported position as application knowledge and adds that position to its
 * long log text.
 */
package api.app.net.swarm.chain;

import api.ApplicationKnowledge;
import api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {
    double posx = Double.NaN;
    double posy = Double.NaN;
    PositionKnowledge(CyberApplication creator) {
	super(creator);
    }

    public String logRepLong() {
	return super.logRepLong()
	    + " Position: "
	    + "(" + posx + "," + posy + ")";
    }
}
