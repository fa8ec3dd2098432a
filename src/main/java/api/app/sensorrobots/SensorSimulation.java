package api.app.sensorrobots;

import api.SimEngine;
import api.SimWorld;

/**
 * Two robots whose sensors trigger their cameras; the images reach the root node.
 */
class SensorSimulation extends SimEngine {
	
	public SimWorld createSimWorld() {
		return new SensorWorld();
	}
}
