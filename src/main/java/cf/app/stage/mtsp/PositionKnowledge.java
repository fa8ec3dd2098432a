/*
 * Carries one robot's index and x,y position as application knowledge; logRepLong adds them to the
 * base log text.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge {

    int index;
    double x;
    double y;
    
	PositionKnowledge(CyberApplication creator)
	{
		super(creator);
	}
    public String logRepLong() {
        return super.logRepLong() + " Robot: " + index + ", " +
                "x,y= " + x + "," + y; }

}
