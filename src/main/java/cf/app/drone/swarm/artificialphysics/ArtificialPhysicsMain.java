/*
 * main hands args to the DronePositionEngine constructor, then createRealWorld builds an
 * ArtificialPhysicsWorld from the inherited ipAddress, initENU and mode.
 */
package cf.app.drone.swarm.artificialphysics;

import cf.app.drone.DronePositionEngine;
import cf.real.RealWorld;

import java.io.IOException;

/**
 * Starts one drone of the artificial-physics swarm.
 */
public class ArtificialPhysicsMain extends DronePositionEngine {

	public ArtificialPhysicsMain(String[] args) {
		super(args);
	}

	@Override
	public RealWorld createRealWorld() {
		return new ArtificialPhysicsWorld(ipAddress, initENU, mode);
	}

	public static void main(String[] args) throws IOException {
		new ArtificialPhysicsMain(args).run();
	}
}
