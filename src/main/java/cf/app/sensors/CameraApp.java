/*
 * Turns sensor knowledge into images. When motion or noise knowledge names this camera's area, the
 * app photographs it and posts ImageKnowledge holding the area and image. Matching uses the area
 * name alone, with no robot check, and all other knowledge is ignored.
 */
package cf.app.sensors;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;

class CameraApp extends CyberApp implements CameraApplication {

	Camera camera;
	Area area;
	
	//////////////////////// start
	
	CameraApp(CyberNode node_, Camera camera_) {
		super(node_);
		camera = camera_;
		// The camera watches the area around its robot, named after the robot.
		area = new Area(camera.parentname());
		// Registers this app with the camera device after the area is set, so the area is ready
		// before any knowledge is handled.
		camera.addApplication(this);
	}
	
	//////////////////////// knowledge handling
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof MotionKnowledge) {
			handleMotionKnowledge((MotionKnowledge)knew);
		}
		else if (knew instanceof NoiseKnowledge) {
			handleNoiseKnowledge((NoiseKnowledge)knew);
		}
	}

	void handleMotionKnowledge(MotionKnowledge kmotion) {
		log("handling motion knowledge");
		// Areas match by name.
		if (kmotion.area.name().equals(area.name())) {
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.area = area;
			kimage.image = image;
			// A new image is posted for each matching report, whether it came from motion or from
			// noise.
			postKnowledge(kimage);
		}
	}
	
	void handleNoiseKnowledge(NoiseKnowledge knoise) {
		log("handling noise knowledge");
		// Uses the same test and reply as the motion handler.
		if (knoise.area.name().equals(area.name())) {
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.area = area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
}
