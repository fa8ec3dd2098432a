/*
 * Sets up PADOParam.NUM_THREADS simulated-real drones, each made of a node, a position device, a
 * fly behaviour bound to that device, a drone device and a DroneApp on an 8 by 8 grid over 100
 * units. Every node is registered as a network node before neighbours are added. GUI mode together
 * with real mode stops the program.
 */
package pado.app.surveillance.optmap;

import cf.common.Param;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.RealFlybehavior;
import cf.real.ardrone.devices.RealPosition3D;
import cf.real.drone.Drone;

import pado.api.PADOParam;

class DroneRealWorld extends RealWorld {
	
	public final static int NUM_DRONES = 15;
	public final static int NUM_GRID = 8;
	
	public DroneRealWorld() {
		if(Param.RealMode && PADOParam.GUI) {
			System.out.println("PADOParam.GUI should be false for RealMode");
			System.exit(0);
		}
		for (int i= 0; i<PADOParam.NUM_THREADS; i++) {
			RealNode drone = new RealNode(this, "drone" + myEngineId() + "thread" + i);
			RealPosition3D pos = new RealPosition3D( this, drone, "PosDev" + i);
			RealFlybehavior fly = new RealFlybehavior();
			fly.setPositionDev(pos);
			Drone drone_dev = new RealDrone( this, drone, "droneDev" + i, fly);
			new DroneApp( drone, drone_dev, NUM_GRID, pos, 100, 100, 100);
			// Called inside the loop, so each created node is registered.
			setNetworkNode(drone);			
		}
		addNeighbor(PADOParam.NEIGHBOR_FACILITATOR);
		addNeighbor("203.0.113.71");
	}
}
