package api.app.sensorrobots;

import api.Area;
import api.CyberApp;
import api.CyberNode;
import api.NoiseSensorApplication;
import api.SimNoiseSensor;

/**
 * Posts noise knowledge for its sensor's robot, in the area that robot's camera watches, each
 * time the sensor detects noise.
 */
class NoiseSensorApp extends CyberApp implements NoiseSensorApplication {
	
	SimNoiseSensor sensor;
	
	public NoiseSensorApp(CyberNode node,SimNoiseSensor sensor) {
		super(node);
		this.sensor = sensor;
		sensor.addApplication(this);
	}
	
	public void handleNoiseUpdate() {
		log("noise detected");
		NoiseKnowledge knoise = new NoiseKnowledge(this);
		knoise.robot = this.sensor.parentname();
		knoise.area = new Area(this.sensor.parentname());
		postKnowledge(knoise);
	}
}
