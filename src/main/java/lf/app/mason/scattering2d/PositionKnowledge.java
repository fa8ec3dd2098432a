/*
 * Knowledge item carrying one 2D position; both coordinates stay NaN until the creator sets them,
 * and the long log form appends them.
 */
package lf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {
    double posx = Double.NaN;
    double posy = Double.NaN;
    PositionKnowledge(CyberApplication creator) {
        super(creator);
    }
    public String logRepLong() {
        return super.logRepLong()
            + " Position: " + "(" + posx + "," + posy + ")" ;
    }
}
