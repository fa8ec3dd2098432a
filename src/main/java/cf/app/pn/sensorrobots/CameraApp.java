/*
 * Camera application for one robot that turns motion, noise and position knowledge about that
 * robot into a photo posted as ImageKnowledge. Motion and noise trigger a picture only when they
 * concern the camera's own area, named after its parent robot. Position knowledge triggers one
 * only when the robot reports the place pd. Knowledge of any other type is ignored.
 */
package cf.app.pn.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;

class CameraApp extends CyberApp implements CameraApplication{
	
	Camera camera;
	Area area;
	
	public CameraApp(CyberNode node, Camera camera){
		super(node);
		this.camera = camera;
		// The camera watches the area around its robot, named after the robot.
		area = new Area(camera.parentname());
		camera.addApplication(this);
	}

	public void handleKnowledge(ApplicationKnowledge knew){
		if (knew instanceof MotionKnowledge)
			handleMotionKnowledge((MotionKnowledge)knew);
		else if (knew instanceof NoiseKnowledge)
			handleNoiseKnowledge((NoiseKnowledge)knew);
		else if (knew instanceof PositionKnowledge)
			handlePositionKnowledge((PositionKnowledge)knew);
	}
	
	void handleMotionKnowledge(MotionKnowledge kmotion){
		log("handling motion knowledge");
		// Both the robot name and the area name must match, so a report about another robot or
		// another area produces no image.
		if (kmotion.robot.equals(camera.parentname()) && kmotion.area.name().equals(area.name())){
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = camera.parentname();
			kimage.area = area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
	void handleNoiseKnowledge(NoiseKnowledge knoise){
		log("handling noise knowledge");
		if (knoise.robot.equals(camera.parentname()) && knoise.area.name().equals(area.name())){
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = camera.parentname();
			kimage.area = area;
			kimage.image = image;
			postKnowledge(kimage);
		}
	}
	
	void handlePositionKnowledge(PositionKnowledge k){
		log("handling position knowledge");
		// The picture is still taken of the camera's own area, but the posted knowledge records
		// the reported area pd.
		if (k.robot.equals(camera.parentname()) && k.area.name().equals("pd")){
			Image image = camera.takeImage(area);
			ImageKnowledge kimage = new ImageKnowledge(this);
			kimage.robot = camera.parentname();
			kimage.area = k.area;
			kimage.image = image;
			postKnowledge(kimage);			
		}		
	}

}
