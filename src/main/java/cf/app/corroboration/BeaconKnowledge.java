/*
 * Carries a beacon's posted coordinates, both NaN until the posting app fills them in, and adds
 * them to the inherited long log text.
 */
package cf.app.corroboration;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Beacon's position as posted by a beacon device 
 */
class BeaconKnowledge extends ApplicationKnowledge {

    double posx = Double.NaN, posy = Double.NaN;

    public BeaconKnowledge(CyberApplication app) {
        super(app);
    }

    public String logRepLong() {
        return super.logRepLong() +
            " Position: (" + posx + "," + posy + ")";
    }
}
