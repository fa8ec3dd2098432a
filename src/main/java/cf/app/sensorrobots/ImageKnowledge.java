/*
 * Carries one image together with the robot and area it was taken for, as posted by CameraApp.
 */
package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Image;

class ImageKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	Image image;
		
	ImageKnowledge(CyberApplication creator_) {
		super(creator_);
	}

	// image knowledge never replaces other knowledge
	public boolean replaces(ApplicationKnowledge k) {
		return false;
	}
	
	public String logRepLong() {
		// Calls image.logRepLong, so image must be set before logging. The area is not printed.
		return super.logRepLong() + 
		" Robot: " + robot +
		" Image: " + image.logRepLong();
	}
}
