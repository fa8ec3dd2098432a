/*
 * Single-drone app that calibrates, takes off and then flies to ENU targets on request. initialize
 * connects the drone and starts calibration. When calibration finishes, a five-second take-off
 * starts, and when take-off finishes the drone is marked as airborne and idle. flightprogram holds
 * the one program in progress, with null meaning idle, and moveDrone uses it to decide whether a
 * new target replaces the current one or is refused. terminate starts a landing, whose finish
 * calls the base terminate.
 */
package cf.app.drone;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.program.CalibrateENUProgram;
import cf.real.ardrone.devices.program.Executor;
import cf.real.ardrone.devices.program.FlightProgram;
import cf.real.ardrone.devices.program.FlightProgramFinishedEvent;
import cf.real.ardrone.devices.program.GoToProgram;
import cf.real.ardrone.devices.program.LandingProgram;
import cf.real.ardrone.devices.program.TakeOffProgram;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.ENUPosition;

import com.codeminders.ardrone.ARDrone;

public class DronePositionApp extends ENUPositionApp {

	public class DroneDemoShutDownEvent extends ApplicationEvent {
		public DroneDemoShutDownEvent(CyberApplication app, double activationDelay) {
			super(app, activationDelay);
		}
	}

	public class DroneMoveEvent extends ApplicationEvent {
		public ENUPosition enu;

		public DroneMoveEvent(CyberApplication app, ENUPosition enu) {
			super(app, 0.0);
			this.enu = enu;
		}
	}

	public enum APP_MODE {DUMMY, REAL};

	protected RealDrone drone;
	protected Executor executor;
	String ipAddresse;
	ENUPosition initENU;
	
	/**
	 * Program the executor is currently running, or null when idle. It is set before each
	 * executor.call so that moveDrone can see it.
	 */
	FlightProgram flightprogram = null;
	boolean takenOff = false;

	private static final double MINIMUM_MOVE_DELAY = 5.;
	private final static double COLLISION_WARNING_DISTANCE = 4.0;

	@Override
	public void stop() {
	}

	public DronePositionApp(CyberNode node, RealDrone drone, String ipAddresse, ENUPosition initENU) {
		super(node, drone, COLLISION_WARNING_DISTANCE);
		this.drone = drone;
		this.ipAddresse = ipAddresse;
		this.initENU = initENU;
		executor = new Executor(node, this, drone);
	}

	public double pose() {
		DronePositionKnowledge dpk = drone.getPosition();
		// Until take-off has finished, or while the drone has no position fix, the configured
		// initENU is reported instead of a measured position.
		if (!takenOff || dpk==null) return initENU.e;
		return dpk.e;
	}

	public double posn() {
		DronePositionKnowledge dpk = drone.getPosition();
		if (!takenOff || dpk==null) return initENU.n;
		return dpk.n;
	}

	public double posu() {
		DronePositionKnowledge dpk = drone.getPosition();
		if (!takenOff || dpk==null)
			return initENU.u;
		return dpk.u;
	}

	void avoidCollision( String nodeName, ENUPosition enu, double distance, double de, double dn, double du ){
	}
	
	public void move(ENUPosition enu) {
		postEvent(new DroneMoveEvent(this, enu));
	}
	
	public void terminate() {
		// Storing the landing program makes later moves be refused. super.terminate runs now, and
		// again when the landing finishes.
		flightprogram = new LandingProgram(1.0);
		executor.call(flightprogram);
		super.terminate();
	}

	public double minimumDelay() {
		return MINIMUM_MOVE_DELAY;
	}

	public void initialize() {
		cf.util.Log.stdout.println("Initialize DroneApp");
		try {
			drone.Connect(ipAddresse);
			drone.clearEmergency();
			//Calibrate the drone's initial location
			flightprogram = new CalibrateENUProgram(initENU);
			executor.call(flightprogram);
		} catch (Exception e) {
			cf.util.Log.stdout.println("DroneApp Exception - " + e);
			e.printStackTrace();
		}
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof DroneMoveEvent) {
			moveDrone(((DroneMoveEvent)e).enu);
		} else if (e instanceof DroneDemoShutDownEvent) {
			terminate();
		} else if (e instanceof FlightProgramFinishedEvent) {
			FlightProgram program = ((FlightProgramFinishedEvent)e).program;
			if (program instanceof CalibrateENUProgram) {
				flightprogram = new TakeOffProgram(5.0);
				executor.call(flightprogram);

			} else if (program instanceof TakeOffProgram) {
				takenOff = true;
				flightprogram = null;
			} else if (program instanceof LandingProgram){
				super.terminate();
			} else {
				// Any other finished program, such as a GoTo, leaves the drone idle and ready to
				// accept new moves.
				flightprogram = null;
			}
		}
	}
	public boolean isTakenOff(){
		return takenOff;
	}

	private void moveDrone(ENUPosition enu){
		// A running GoTo is finished and replaced by the new target. During calibration, take-off
		// or landing the move is refused, so a move requested before take-off completes is
		// dropped.
		if(flightprogram!=null){
			//If the flightprogram is GoToProgram then we finish it, otherwise we ignore the command.
			if(flightprogram instanceof GoToProgram){
				flightprogram.finish();
			}else{
				System.err.println("Move command(to " + enu + ") is rejected: There is ongoing flight program " + flightprogram);
				return;
			}
		}
		DronePositionKnowledge target = new DronePositionKnowledge(this, enu, 0.0);
		flightprogram = new GoToProgram(target, true);
		executor.call(flightprogram);
	}

	/**
	 * Busy-waits on the calling thread until the drone reports a position.
	 */
	public void waitForPositionInfo() {
		while (drone.getPosition() == null);
	}

	public void playLEDAnimation_DoubleMissile(int duration) {
		drone.setLEDAnimation(ARDrone.LED.DOUBLE_MISSILE, 10.0, duration);
	}

	public void playLEDAnimation_BlinkOrange(int duration) {
		drone.setLEDAnimation(ARDrone.LED.BLINK_ORANGE, 10.0, duration);
	}

}
