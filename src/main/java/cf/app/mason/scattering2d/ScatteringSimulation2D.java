package cf.app.mason.scattering2d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimWorld;
import cf.sim.mason.SimWorldMason;

class ScatteringSimulation2D extends SimEngine {

	/* Scattering 2D Simulation 
	 *    invariant simulation property
	 */
	
	double distance(ScatteringApp2D san, ScatteringApp2D sam) {
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		return Math.sqrt(dx*dx + dy*dy);
	}

	/**
	 * Counts other robots within 10 units using live positions, not the 100-unit radius the apps
	 * apply to their tables.
	 */
	public int countNeighbors(SimWorld world, ScatteringApp2D san) {
		int c = 0;
		for (Node m : world.allNodes())
			for (CyberApplication am : m.allApplications()) {
				// Every application in the world is cast to ScatteringApp2D, so any other type
				// throws ClassCastException.
				ScatteringApp2D sam = (ScatteringApp2D) am;
				if (san != sam)
					if (distance(san,sam) < 10)
						c++;
			}
		return c;
	}

	/* Simulation controller
	 *    tests a simple invariant property of robots in the world:
	 *    every robot has at least one other robot nearby
	 */
	
	public boolean invariantProperty(SimWorld world) {
		for (Node m : world.allNodes())
			for (CyberApplication an : m.allApplications()) {
				ScatteringApp2D san = (ScatteringApp2D) an;
				// One robot with no one nearby is enough to fail the property.
				if (countNeighbors(world, san) == 0)
					return false;
			}
		return true;
	}

	@Override
	public SimWorldMason createSimWorld() {
		return new ScatteringWorld2D();
	}
}
