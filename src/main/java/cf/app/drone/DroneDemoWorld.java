/*
 * Builds the runtime for a drone demo: one shared RealNode, one RealDrone per address with dummy
 * or real fly behaviour, and then the app itself through reflection. The app's constructor
 * receives the node, the drones, the addresses and initENU. Any failure while building the app
 * prints the trace and exits.
 */
package cf.app.drone;

import cf.api.CyberNode;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.real.ardrone.devices.DummyFlybehavior;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.RealFlybehavior;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;
import cf.real.drone.Flybehavior;

import java.lang.reflect.Constructor;

class DroneDemoWorld extends RealWorld {

	public Drone initDrone(RealNode node, int droneNum, DroneDemoApp.APP_MODE mode) {
		for (int i=4;i<255;i+=10) {
			addNeighbor("192.168.1."+i);
		}

		// and our target drones
		addNeighbor("192.168.1.2");
		Flybehavior fly;
		if (mode==DroneDemoApp.APP_MODE.DUMMY) {
			fly = new DummyFlybehavior();
		} else if (mode==DroneDemoApp.APP_MODE.REAL) {
			fly = new RealFlybehavior();
		} else {
			// should never happen
			fly = new DummyFlybehavior();
		}
		Drone drone = new RealDrone(this,node,"realDrone"+droneNum, fly);
		return drone;
	}

	public DroneDemoWorld(Class<?> demoClass, String[] ipAddresses, ENUPosition initENU, DroneDemoApp.APP_MODE mode) {

		int NUM_DRONES = ipAddresses.length;

		RealNode[] nodes = new RealNode[NUM_DRONES];
		Drone[] drones = new Drone[NUM_DRONES];

		// droneApp node is nodes[0]
		nodes[0] = new RealNode(this, "droneNode");
		//Initialize NUM_DRONES drones according to the network settings
		for (int i=0;i<NUM_DRONES;i++)
			drones[i] = initDrone(nodes[0], i, mode);

		setNetworkNode(nodes[0]);

		try {
			// Instantiate the application class
			Class[] ctorArgs = new Class[4];
		    ctorArgs[0] = CyberNode.class;
		    ctorArgs[1] = Drone[].class;
		    ctorArgs[2] = ipAddresses.getClass();
		    ctorArgs[3] = ENUPosition.class;
    	    // The lookup needs a public constructor taking exactly (CyberNode, Drone[], String[],
    	    // ENUPosition); ipAddresses.getClass() supplies String[].class.
    	    Constructor ctor = demoClass.getConstructor(ctorArgs);
    	    ctor.newInstance(nodes[0], drones, ipAddresses, initENU);
		} catch (Exception e) {
			System.out.println("Error constructing drone demo");
			e.printStackTrace();
			System.exit(0);
		}
	}
}
