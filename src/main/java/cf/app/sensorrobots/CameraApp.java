package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;

/**
 * Photographs its area when motion or noise is reported for its own robot there, and posts the
 * image.
 */
class CameraApp extends CyberApp implements CameraApplication {

	Camera camera;
	Area area;
	
	//////////////////////// start
	
	public CameraApp(CyberNode node_, Camera camera_) {
		super(node_);
		camera = camera_;
		camera.addApplication(this);
	}
	
	//////////////////////// knowledge handling
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		// Other knowledge types are ignored.
		if (knew instanceof MotionKnowledge) {
			handleMotionKnowledge((MotionKnowledge)knew);
		}
		else if (knew instanceof NoiseKnowledge) {
			handleNoiseKnowledge((NoiseKnowledge)knew);
		}
	}

	void handleMotionKnowledge(MotionKnowledge kmotion) {
		log("handling motion knowledge");
		// The robot is matched by name and the area by reference, so only the same Area object
		// triggers an image.
		if (kmotion.robot.equals(camera.parentname()) && kmotion.area == area) {
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = camera.parentname();
			kimage.area = area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
	void handleNoiseKnowledge(NoiseKnowledge knoise) {
		log("handling noise knowledge");
		// Same reaction as to motion knowledge.
		if (knoise.robot.equals(camera.parentname()) && knoise.area == area) {
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = camera.parentname();
			kimage.area = area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
}
