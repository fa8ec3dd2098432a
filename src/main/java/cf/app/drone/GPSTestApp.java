/*
 * Flies one drone to a GPS point with a GoToProgram, spacing take-off and program start with
 * delayed GPSTestDelayEvents. run picks the goal, the first stage and the delay from PMODE, then
 * posts the first delay event. handleEvent moves from WARNING to TAKEOFF after 5, then to FLIGHT
 * after 4, then starts the program. It lands when the GoToProgram finishes. program is set before
 * any delay event is posted, so it is ready at FLIGHT.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.CyberNode;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.program.FlightProgram;
import cf.real.ardrone.devices.program.FlightProgramFinishedEvent;
import cf.real.ardrone.devices.program.GoToProgram;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class GPSTestApp extends DroneDemoApp {

	private static final PROGRAM_MODE PMODE = PROGRAM_MODE.TARGETED;
	
	enum PROGRAM_MODE
	{
		STAND_BY, HOMING, TARGETED
	}
	
	private static final double TARGET_LATITUDE = 37.42263D;
	private static final double TARGET_LONGITUDE = -122.17576833333334D;
	
	public static void main(String[] args) {
		DroneDemoApp.main(args, GPSTestApp.class, APP_MODE.REAL);
	}

	public GPSTestApp(CyberNode node, Drone[] drones, String[] argv, ENUPosition initENU) {
		super(node, drones, argv, initENU);
	}

	@Override
	protected void run() throws Exception
	{
		
		// Pause before takeoff in seconds
		double delay = 10;
		
		// get Home position
		DronePositionKnowledge pos = null;
		
		GPSTestDelayEvent.STAGE startingStage = GPSTestDelayEvent.STAGE.WARNING;
		
		boolean maintain = false;
		
		System.out.println("Determining Home position");
		
		// STAND_BY has no break and falls into HOMING, so it also waits for a fix and targets the
		// current position, with maintain true. HOMING alone keeps WARNING and the 10 s delay.
		// TARGETED skips the fix and uses the fixed latitude and longitude.
		switch (PMODE)
		{
			case STAND_BY:
				startingStage = GPSTestDelayEvent.STAGE.TAKEOFF;
				delay = 2.D;
				maintain = true;
			case HOMING:
				do {
					pos = ((RealDrone)drones[0]).getPosition();
				} while (pos == null || Double.isNaN(pos.latitude));
				break;
			case TARGETED:
				startingStage = GPSTestDelayEvent.STAGE.TAKEOFF;
				delay = 2.D;
				pos = new DronePositionKnowledge(this, TARGET_LATITUDE, TARGET_LONGITUDE, 0.D, 0.D);
				break;
		}
		
		// Add autonomous program
		this.program = new GoToProgram(pos, maintain);

		System.out.println("Home position determined: " +  pos);
		System.out.println("Returning home in " +  delay + " seconds");

		// Delay takeoff
		postEvent(
				new GPSTestDelayEvent(this, delay, startingStage));
	}

	FlightProgram program;
	
	// reponse to events
	@Override
	public void handleEvent(ApplicationEvent e)
	{
		super.handleEvent(e);
		
		// Stagger events in order to add proper delays before takeoff and the start of the autonomous program.
		
		if (e instanceof GPSTestDelayEvent) {
			switch(((GPSTestDelayEvent)e).stage) {
			case WARNING:
				System.out.println("FIVE SECOND WARNING");
				postEvent(
						new GPSTestDelayEvent(this, 5.D, GPSTestDelayEvent.STAGE.TAKEOFF));
				break;
			case TAKEOFF:
				System.out.println("Returning home");
				drones[0].Takeoff();
				postEvent(
						new GPSTestDelayEvent(this, 4.D, GPSTestDelayEvent.STAGE.FLIGHT));
				break;
			case FLIGHT:
				executors[0].call(this.program);
				break;
			}
		}
		
		// Landing is sent straight to the drone rather than through an executor. The local program
		// hides the field of the same name.
		if (e instanceof FlightProgramFinishedEvent) {
			FlightProgram program = ((FlightProgramFinishedEvent)e).program;
			
			if (program instanceof GoToProgram) {
				System.out.println("Made it!");
				drones[0].Landing();
			}
		}
	}

}
