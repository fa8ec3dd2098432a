/*
 * Broadcasts an abort to the other drone apps again and again: run schedules an abort event half a
 * second out, and each such event posts DroneAppAbortKnowledge and schedules the next one. This
 * repeats every 0.5 s until the process ends.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class DroneAbortApp extends DroneDemoApp {

	public DroneAbortApp(CyberNode node, Drone[] drones, String[] ipAddresses, ENUPosition initENU) {
		super(node, drones, ipAddresses, initENU);
	}

	public static void main(String[] args) {
		DroneDemoApp.main(args, DroneAbortApp.class, APP_MODE.DUMMY);
	}

	@Override
	protected void run() throws Exception {
		System.out.println("Starting abort cycle");
		postEvent(new DroneAppAbortEvent(this, 0.500));
	}

	public class DroneAppAbortEvent extends ApplicationEvent {
		public DroneAppAbortEvent(CyberApplication app, double activationDelay) {
			super(app, activationDelay);
		}
	}
	
	/**
	 * Overrides the base reaction so that this app ignores all knowledge, its own abort included,
	 * and never calls abort() on itself.
	 */
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
	}
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		super.handleEvent(e);
		if (e instanceof DroneAppAbortEvent) {
			postAbortKnowledge();
		}
	}

	public void postAbortKnowledge() {
		log("Posting Drone App Abort Knowledge");
		System.out.println("ABORTING DRONE MISSION");
		postKnowledge(new DroneDemoApp.DroneAppAbortKnowledge(this));
		postEvent(new DroneAppAbortEvent(this, 0.500));
	}
	
}
