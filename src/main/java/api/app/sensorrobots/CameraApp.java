/*
 * Turns motion and noise reports about its own robot into camera images, which it shares as
 * ImageKnowledge. The watched area is created once from the camera's parent name. A report must
 * name the same robot and an area with the same name before an image is taken. The image is then
 * posted with the robot, area and image filled in. Other knowledge types are ignored.
 */
package api.app.sensorrobots;

import api.ApplicationKnowledge;
import api.Area;
import api.Camera;
import api.CameraApplication;
import api.CyberApp;
import api.CyberNode;
import api.Image;

class CameraApp extends CyberApp implements CameraApplication {
	
	Camera camera;
	Area area;
	
	public CameraApp(CyberNode node,Camera camera) {
		super(node);
		this.camera = camera;
		// The camera watches the area around its robot, named after the robot.
		this.area = new Area(camera.parentname());
		camera.addApplication(this);
	}
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof MotionKnowledge) { //motion knowledge
			handleMotionKnowledge((MotionKnowledge) knew);
		} else if (knew instanceof NoiseKnowledge) { //noise knowledge
			handleNoiseKnowledge((NoiseKnowledge) knew);
		} 
	}
	
	void handleMotionKnowledge(MotionKnowledge kmotion) {
		log("handling motion knowledge");
		// Reacts only to motion for this camera's robot. Areas are compared by name.
		if (kmotion.robot.equals(this.camera.parentname())
				&& kmotion.area.name().equals(this.area.name())) {
			Image image = this.camera.takeImage(this.area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = this.camera.parentname();
			kimage.area = this.area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
	void handleNoiseKnowledge(NoiseKnowledge knoise) {
		log("handling noise knowledge");
		// Uses the same check and posting as for motion, so either sensor alone can trigger an
		// image.
		if (knoise.robot.equals(this.camera.parentname())
				&& knoise.area.name().equals(this.area.name())) {
			Image image = this.camera.takeImage(this.area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = this.camera.parentname();
			kimage.area = this.area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}	
}
