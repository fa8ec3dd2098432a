package cf.app.sensorrobots;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;

/**
 * Follows its robot's position device and logs each completed move.
 */
class PositionApp extends CyberApp implements PositionApplication {

	Position position;
	
	//////////////////////// start
	
	public PositionApp(CyberNode node_, Position position_) {
		super(node_);
		position = position_;
		position.addApplication(this);
	}
	
	//////////////////////// device handling
	
	public void handlePositionUpdate() {
		log("position: (" + position.posx() + "," + position.posy() + ")");
	}
	
}
