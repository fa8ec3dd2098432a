/*
 * Simulation engine whose createSimWorld returns a new NetSampleWorld on each call.
 */
package api.app.net.example;

import api.SimEngine;
import api.SimWorld;

class NetSampleSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new NetSampleWorld();
	}
}
