/*
 * Builds a drone position world that also runs an artificial-physics app. The app is handed the
 * position node and drone app that the parent constructor sets up.
 */
package cf.app.drone.swarm.artificialphysics;

import cf.app.drone.DronePositionApp;
import cf.app.drone.DronePositionWorld;
import cf.app.mason.artificialphysics.ArtificialPhysicsApp;
import cf.real.ardrone.devices.sensor.ENUPosition;

/**
 *	Extends DronePositionWorld to include Artificial Physics mechanics
 */
public class ArtificialPhysicsWorld extends DronePositionWorld {
		
	ArtificialPhysicsApp apapp;
	
	public ArtificialPhysicsWorld(String ipAddress, ENUPosition initENU, DronePositionApp.APP_MODE mode) {
		super(ipAddress, initENU, mode);
		System.out.println("CreateArtificialPhysicsWorld");
		
		// This runs after super, so positionNode and droneapp are already set. The four numbers
		// are passed as given.
		apapp = new ArtificialPhysicsApp(positionNode, droneapp, -20, -20, 20, 20);
	}
}
