/*
 * Real-mode flight test that turns one drone through compass headings. After calibration, run
 * waits for a position fix, takes off and queues a turn to north five seconds later. Each finished
 * SetHeadingProgramGyro picks the next direction and queues it three seconds later, so the drone
 * faces N (0), S (180), E (90) and W (270). After west no direction matches, and cleanup lands the
 * drone and exits.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.real.ardrone.devices.program.FlightProgramFinishedEvent;
import cf.real.ardrone.devices.program.SetHeadingProgramGyro;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class CompassTestApp extends DroneDemoApp {
	
	public static void main(String[] args) {
		DroneDemoApp.main(args, CompassTestApp.class, APP_MODE.REAL);
	}
	
	
	class CompassAppEvent extends ApplicationEvent {
		public String direction;
		public CompassAppEvent(CyberApplication app, double activationDelay, String direction) {
			super(app, activationDelay);
			this.direction = direction;
		}
	}

	public CompassTestApp(CyberNode node, Drone[] drones, String[] ipAddresses, ENUPosition initENU) {
		super(node, drones, ipAddresses, initENU);
	}
	
	@Override
	protected void run() throws Exception {
		waitForPositionInfo();
		drones[0].Takeoff();
		postEvent(new CompassAppEvent(this, 5, "N"));
	}
	
	/**
	 * Lands drone 0, gives the landing four seconds, then ends the whole JVM.
	 */
	private void cleanup() {
		drones[0].Landing();
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		// Base handling runs first so that calibration, run and shutdown events still reach
		// DroneDemoApp.
		super.handleEvent(e);
		if (e instanceof CompassAppEvent) {
			String dir = ((CompassAppEvent)e).direction;
			System.out.println("Time to face " + dir);
			double heading;
			if (dir.equals("N")) heading = 0;
			else if (dir.equals("W")) heading = 270;
			else if (dir.equals("S")) heading = 180;
			else if (dir.equals("E")) heading = 90;
			else {
				cleanup();
				return;
			}
			executors[0].call(new SetHeadingProgramGyro(heading));
		} else if (e instanceof FlightProgramFinishedEvent && ((FlightProgramFinishedEvent)e).program instanceof SetHeadingProgramGyro) {
			double target =
				((SetHeadingProgramGyro)(((FlightProgramFinishedEvent)e).
						program)).target;
			System.out.println("Faced.");
			String direction;
			// Maps the target of the finished turn to the next direction; 270, or any other value,
			// gives X, which ends the test.
			if (target == 0) direction = "S";
			else if (target == 180) direction = "E";
			else if (target == 90) direction = "W";
			else direction = "X";
			postEvent(new CompassAppEvent(this, 3, direction));
		}
	}
}
