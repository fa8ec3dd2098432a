/*
 * Builds the world for one drone: a network node, a child position node, a RealDrone on the child
 * and a DronePositionApp bound to that drone. The constructor creates the drone before the app
 * because the app takes it as an argument. createRealDrone also registers a fixed set of neighbour
 * addresses.
 */
package cf.app.drone;

import cf.real.RealNode;
import cf.real.RealWorld;
import cf.real.ardrone.devices.DummyFlybehavior;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.RealFlybehavior;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Flybehavior;

public class DronePositionWorld extends RealWorld {

	public RealNode droneNode;
	public RealNode positionNode;
	public RealDrone drone;
	public DronePositionApp droneapp;

	public RealDrone createRealDrone(RealNode node, String droneNamePostfix, DronePositionApp.APP_MODE mode) {
		// network
		System.out.println("CreateRealDrone");
		// Registers .4, .14 and so on up to .254 (26 addresses), plus .2, as neighbours.
		for (int i = 4; i < 255; i += 10)
			addNeighbor("192.168.1." + i);
		addNeighbor("192.168.1.2");
		// real drone
		Flybehavior fly;
		// Only REAL gets a RealFlybehavior. DUMMY and any other mode fall back to
		// DummyFlybehavior.
		if (mode == DronePositionApp.APP_MODE.DUMMY)
			fly = new DummyFlybehavior();
		else if (mode == DronePositionApp.APP_MODE.REAL)
			fly = new RealFlybehavior();
		else
			fly = new DummyFlybehavior();
		RealDrone drone = new RealDrone(this, node, "realDrone" + droneNamePostfix, fly);
		return drone;
	}

	public DronePositionWorld(String ipAddress, ENUPosition initENU, DronePositionApp.APP_MODE mode) {
		System.out.println("CreateDroneWorld");
		System.out.println();
		droneNode = new RealNode(this, "node");
		positionNode = new RealNode(this, droneNode, "positionNode");
		drone = createRealDrone(positionNode, "", mode);
		setNetworkNode(droneNode);
		droneapp = new DronePositionApp(positionNode, drone, ipAddress, initENU);
		System.out.println("Wait for Take Off");
	}

}
