/*
 * Simulation engine whose createSimWorld returns a new OptimizingWorld on each call.
 */
package api.app.net.example;

import api.SimEngine;
import api.SimWorld;

class OptimizingSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new OptimizingWorld();
	}
}
