package cf.app.pn.sensorrobots;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * A robot walking a Petri-net of places, whose sensors and arrival at pd trigger its camera; the
 * images reach the root whenever the robot is in contact with it.
 */
class SensorSimulation extends SimEngine{

	public SimWorld createSimWorld(){
		return new SensorWorld();
	}

}
