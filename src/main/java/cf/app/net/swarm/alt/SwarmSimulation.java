package cf.app.net.swarm.alt;

import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

/**
 * Runs SwarmWorld in Mason (EnableMason=true), with its GUI when GUI=true.
 */
class SwarmSimulation extends SimEngine {

	@Override
	public SimWorldMason createSimWorld() {
		return new SwarmWorld();
	}
}
