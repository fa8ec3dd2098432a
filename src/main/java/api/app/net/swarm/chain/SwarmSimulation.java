/*
 * Simulation engine for this package's swarm; createSimWorld returns a new SwarmWorld.
 */
package api.app.net.swarm.chain;

import api.SimEngine;
import api.SimWorld;

class SwarmSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new SwarmWorld();
	}
}
