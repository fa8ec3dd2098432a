/*
 * A simulation engine whose world is a new MutexWorld of linked MutexNet nodes.
 */
package cf.app.net.example;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

class MutexSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new MutexWorld();
	}
}
