/*
 * Reports motion for a named robot and area. CameraApp answers it only when both match its own.
 */
package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class MotionKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	
	MotionKnowledge(CyberApplication creator_) {
		super(creator_);
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Robot: " + robot;
	}

}
