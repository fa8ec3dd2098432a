/*
 * Carries one image and the area it shows, as posted by CameraApp.
 */
package cf.app.sensors;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Image;

class ImageKnowledge extends ApplicationKnowledge {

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
		// Calls image.logRepLong, so image must be set before logging. The area is left out.
		return super.logRepLong() + 
		" Image: " + image.logRepLong();
	}
}
