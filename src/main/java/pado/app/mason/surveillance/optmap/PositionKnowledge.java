package pado.app.mason.surveillance.optmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Coordinates start as NaN so unset values stand out; check them with Double.isNaN, because NaN
 * never equals itself.
 */
class PositionKnowledge extends ApplicationKnowledge {

    // Knowledge is an information to be passed around among PADO applications
    // 
    // PositionKnowledge contains the current position of 3D drones
    // The size of PositionKnowledge is proportional to the number of attributes
    // contained in passing around, so keep the number of attributes in knowledge
    // in small size
    
    double posx = Double.NaN;
    double posy = Double.NaN;
    double posz = Double.NaN;

    PositionKnowledge(CyberApplication creator) {
        super(creator);
    }

    @Override
    public String logRepLong() {
        return super.logRepLong() + " Position: " +
            "(" + posx + "," + posy + "," + posz + ")";
    }
}
