/*
 * Registers itself with the given position device in the constructor, so that device calls
 * handlePositionUpdate, which reads the device's current x and y and logs them.
 */
package api.app.sensorrobots;

import api.CyberApp;
import api.CyberNode;
import api.Position;
import api.PositionApplication;

/**
 * Follows its robot's position device and logs each completed move.
 */
class PositionApp extends CyberApp implements PositionApplication {
	
	Position position;
	
	public PositionApp(CyberNode node,Position position) {
		super(node);
		this.position = position;
		// Without this registration, handlePositionUpdate is not called by this device.
		position.addApplication(this);
	}
	
	public void handlePositionUpdate() {
		log("position: (" + this.position.posx() + "," + this.position.posy() + ")");
	}
}
