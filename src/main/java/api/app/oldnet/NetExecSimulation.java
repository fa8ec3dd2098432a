/*
 * Simulation engine whose createSimWorld returns a new NetExecWorld, a single-node world.
 */
package api.app.oldnet;

import api.SimEngine;
import api.SimWorld;

class NetExecSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new NetExecWorld();
	}
}
