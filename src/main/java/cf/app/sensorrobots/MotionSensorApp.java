package cf.app.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.MotionSensorApplication;
import cf.sim.basic.devices.SimMotionSensor;

/**
 * Posts motion knowledge for its sensor's robot, in the area that robot's camera watches, each
 * time the sensor detects motion.
 */
class MotionSensorApp extends CyberApp implements MotionSensorApplication {

	SimMotionSensor sensor;
	
	//////////////////////// start
	
	public MotionSensorApp(CyberNode node_, SimMotionSensor sensor_) {
		super(node_);
		sensor = sensor_;
		sensor.addApplication(this);
	}
	
	//////////////////////// device handling
	
	public void handleMotionUpdate() {
		log("motion detected");
		MotionKnowledge kmotion = new MotionKnowledge(this);
		kmotion.robot = sensor.parentname();
		kmotion.area = new Area(sensor.parentname());
		postKnowledge(kmotion);
	}
	
}
