/*
 * Reports noise for a named robot and area. CameraApp takes an image when both match.
 */
package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class NoiseKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	
	NoiseKnowledge(CyberApplication creator_) {
		super(creator_);
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Robot: " + robot;
	}
}
