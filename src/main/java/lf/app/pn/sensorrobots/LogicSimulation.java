package lf.app.pn.sensorrobots;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * Two robots on a Petri-net of places reason with the rule files in the working directory from
 * their sensors' facts to a snapshot delivered to robotNode0.
 */
class LogicSimulation extends SimEngine {

	public SimWorld createSimWorld() {
		return new LogicWorld();
	}

}
