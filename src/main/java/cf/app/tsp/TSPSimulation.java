/*
 * Simulation engine whose world is a TSPWorld of three OptimizingTSPApp nodes linked pairwise.
 */
package cf.app.tsp;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

class TSPSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new TSPWorld();
	}

}
