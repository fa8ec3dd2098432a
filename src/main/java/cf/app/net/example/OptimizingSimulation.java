/*
 * A simulation engine whose world is a new OptimizingWorld of linked OptimizingNet nodes.
 */
package cf.app.net.example;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

class OptimizingSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new OptimizingWorld();
	}
}
