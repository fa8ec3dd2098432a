/*
 * Reports noise for a named robot and area; the log form shows only the robot.
 */
package api.app.sensorrobots;

import api.ApplicationKnowledge;
import api.Area;
import api.CyberApplication;

class NoiseKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	
	NoiseKnowledge(CyberApplication creator) {
		super(creator);
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Robot: " + robot;
	}
}
