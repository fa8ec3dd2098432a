/*
 * Simulation engine whose createSimWorld returns a new net-based MutexWorld.
 */
package api.app.net.example;

import api.SimEngine;
import api.SimWorld;

class MutexSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new MutexWorld();
	}
}
