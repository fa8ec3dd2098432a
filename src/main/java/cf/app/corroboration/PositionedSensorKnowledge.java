/*
 * Carries one sensor's posted position and report value, all NaN until the posting app sets them;
 * a report value of 1.0 marks a local detection, 0.0 none, and the long log text appends all
 * three.
 */
package cf.app.corroboration;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Application knowledge encapsulating the report value from a 
 * positioned sensor.
 */
class PositionedSensorKnowledge extends ApplicationKnowledge {

    double posx = Double.NaN, posy = Double.NaN;
    double reportVal = Double.NaN;

    public PositionedSensorKnowledge(CyberApplication app) {
        super(app);
    }

    public String logRepLong() {
        return super.logRepLong() +
            " Position: (" + posx + "," + posy + ")" +
            "; Report value: " + reportVal;
    }
}
