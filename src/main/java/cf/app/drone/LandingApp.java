/*
 * Sends a landing command to every drone it was given as soon as run is called. It is launched
 * through DroneDemoApp.main in REAL mode.
 */
package cf.app.drone;

import cf.api.CyberNode;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class LandingApp extends DroneDemoApp {

	public static void main(String[] args) {
		DroneDemoApp.main(args, LandingApp.class, APP_MODE.REAL);
	}

	public LandingApp(CyberNode node, Drone[] drones, String[] argv, ENUPosition initENU) {
		super(node, drones, argv, initENU);
	}

	@Override
	protected void run() throws Exception
	{
		for (Drone drone : drones)
		{
			drone.Landing();
		}
	}

}
