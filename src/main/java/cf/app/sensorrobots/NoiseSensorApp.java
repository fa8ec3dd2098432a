package cf.app.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.NoiseSensorApplication;
import cf.sim.basic.devices.SimNoiseSensor;

/**
 * Posts noise knowledge for its sensor's robot, in the area that robot's camera watches, each
 * time the sensor detects noise.
 */
class NoiseSensorApp extends CyberApp implements NoiseSensorApplication {

	SimNoiseSensor sensor;
	
	//////////////////////// start
	
	public NoiseSensorApp(CyberNode node_, SimNoiseSensor sensor_) {
		super(node_);
		sensor = sensor_;
		sensor.addApplication(this);
	}
	
	//////////////////////// device handling
	
	public void handleNoiseUpdate() {
		log("noise detected");
		NoiseKnowledge knoise = new NoiseKnowledge(this);
		knoise.robot = sensor.parentname();
		knoise.area = new Area(sensor.parentname());
		postKnowledge(knoise);
	}
	
}
