/*
 * Knowledge holding an image taken by a robot's camera, together with the robot's name and the
 * area pictured.
 */
package cf.app.pn.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Image;

class ImageKnowledge extends ApplicationKnowledge {

	String robot;
	Area area;
	Image image;
	
	ImageKnowledge(CyberApplication creator){
		super(creator);
	}

	/**
	 * Returns false for every k, so this knowledge never replaces another.
	 */
	public boolean replaces(ApplicationKnowledge k){
		return false;
	}
	
	public String logRepLong(){
		return super.logRepLong() + " Robot: " + robot + " Image: " + image.logRepLong();
	}
	
}
