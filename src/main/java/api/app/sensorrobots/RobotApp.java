package api.app.sensorrobots;

import api.CyberApp;
import api.CyberNode;

/**
 * The robot's own application; the robot node carries the devices.
 */
class RobotApp extends CyberApp {
	
	public RobotApp(CyberNode node) {
		super(node);
	}
}
