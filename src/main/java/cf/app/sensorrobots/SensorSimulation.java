package cf.app.sensorrobots;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * Two robots whose sensors trigger their cameras; the images travel to the root node.
 */
class SensorSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new SensorWorld();
	}
	
}
