package cf.app.cyberping;

import cf.real.RealEngine;
import cf.real.RealWorld;

/**
 * Pings the engines found on the network and prints the round-trip times.
 */
class CyberPingEngine extends RealEngine {

	public RealWorld createRealWorld() {
		return new CyberPingWorld();
	}
}
