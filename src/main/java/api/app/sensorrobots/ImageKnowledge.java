/*
 * Carries a camera image with the robot and area it shows; replaces always answers false, so no
 * image is superseded by another.
 */
package api.app.sensorrobots;

import api.ApplicationKnowledge;
import api.Area;
import api.CyberApplication;
import api.Image;

class ImageKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	Image image;
	
	ImageKnowledge(CyberApplication creator) {
		super(creator);
	}

	public boolean replaces(ApplicationKnowledge k) {
		return false;
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Robot: " + robot + " Image: " + image.logRepLong();
	}
}
