package cf.app.net.example;

import cf.real.RealEngine;
import cf.real.RealWorld;

/**
 * Runs NetSampleWorld in real time.
 */
class NetSampleEngine extends RealEngine {

	public RealWorld createRealWorld() {
		return new NetSampleWorld();
	}
}
