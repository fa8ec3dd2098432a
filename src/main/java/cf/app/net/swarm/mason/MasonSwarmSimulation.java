package cf.app.net.swarm.mason;

import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

/**
 * Runs MasonSwarmWorld in Mason (EnableMason=true), with its GUI when GUI=true.
 */
class MasonSwarmSimulation extends SimEngine {

	@Override
	public SimWorldMason createSimWorld() {
		return new MasonSwarmWorld();
	}
}
