package api.app.sensorrobots;

import api.Area;
import api.CyberApp;
import api.CyberNode;
import api.MotionSensorApplication;
import api.SimMotionSensor;

/**
 * Posts motion knowledge for its sensor's robot, in the area that robot's camera watches, each
 * time the sensor detects motion.
 */
class MotionSensorApp extends CyberApp implements MotionSensorApplication {
	
	SimMotionSensor sensor;
	
	public MotionSensorApp(CyberNode node,SimMotionSensor sensor) {
		super(node);
		this.sensor = sensor;
		sensor.addApplication(this);
	}
	
	public void handleMotionUpdate() {
		log("motion detected");
		MotionKnowledge kmotion = new MotionKnowledge(this);
		kmotion.robot = this.sensor.parentname();
		kmotion.area = new Area(this.sensor.parentname());
		postKnowledge(kmotion);
	}
}
