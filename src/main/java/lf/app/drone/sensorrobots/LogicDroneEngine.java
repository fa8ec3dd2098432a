/*
 * Drone engine whose world factory builds a LogicWorld from the inherited address, initial ENU
 * position and mode.
 */
package lf.app.drone.sensorrobots;

import cf.app.drone.DronePositionEngine;
import cf.real.RealWorld;

class LogicDroneEngine extends DronePositionEngine{
	public LogicDroneEngine(String[] args) {
		super(args);
	}

	@Override
	public RealWorld createRealWorld() {
		return new LogicWorld(ipAddress,initENU,mode);
	}
	
}
