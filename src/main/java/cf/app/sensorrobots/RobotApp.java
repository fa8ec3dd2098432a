package cf.app.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;

/**
 * The robot's own application; the robot node carries the devices and relays knowledge.
 */
class RobotApp extends CyberApp {

	//////////////////////// start
	
	public RobotApp(CyberNode node_) {
		super(node_);
	}
	
}
