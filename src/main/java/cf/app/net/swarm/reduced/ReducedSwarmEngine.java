package cf.app.net.swarm.reduced;

import cf.real.RealEngine;
import cf.real.RealWorld;

/**
 * Runs ReducedSwarmWorld in real time; start one engine per machine (or per process).
 */
class ReducedSwarmEngine extends RealEngine {

	public RealWorld createRealWorld() {
		return new ReducedSwarmWorld();
	}
}
