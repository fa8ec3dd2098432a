/*
 * Flies one drone 7 north and 7 east of where it first gets a valid GPS fix. It waits for the fix,
 * averages compass readings, takes off and rotates in place until the yaw matches a corrected
 * bearing. It then flies forward until the distance falls to DISTANCE_TOLERANCE or reaches FENCE,
 * and lands. Steering polls getPosition every 100 ms, and run blocks for the whole flight.
 */
package cf.app.drone;

import cf.api.CyberNode;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.real.ardrone.devices.sensor.ENUPosition;
import cf.real.drone.Drone;

public class ENUTestApp extends DroneDemoApp {

	public ENUTestApp(CyberNode node, Drone[] drones, String[] argv) {
		this(node, drones, argv, null);
	}
	
	public ENUTestApp(CyberNode node, Drone[] drones, String[] argv, ENUPosition initENU) {
		super(node, drones, argv, initENU);
	}
	
	public static void main(String[] args) {
		DroneDemoApp.main(args, ENUTestApp.class, APP_MODE.REAL);
	}
	
	public static final double SPEED = 0.2;
	/**
	 * Distance tolerance is in the units of distanceTo, and angle tolerance is in degrees. FENCE
	 * ends forward flight once the distance reaches 13.
	 */
	public static final double DISTANCE_TOLERANCE = 4.0;
	public static final double ANGLE_TOLERANCE = 5.0;
	
	public static final double FENCE = 13.0;
	
	public static final double TARGET_NORTH = 7.0;
	public static final double TARGET_EAST = 7.0;
	
	@Override
	protected void run() throws Exception {
		DronePositionKnowledge pos = null;
		// Busy-waits, with no sleep, until a position with a numeric latitude arrives.
		do {
			pos = ((RealDrone)drones[0]).getPosition();
		} while (pos == null || Double.isNaN(pos.latitude));
		
		System.out.println("Current position: " + pos.n + "N, " + pos.e + "E");
		
		DronePositionKnowledge target = new DronePositionKnowledge(this, pos.latitude, pos.longitude, pos.altitude, 0.0); 
		target.n = pos.n + TARGET_NORTH;
		target.e = pos.e + TARGET_EAST;
		
		System.out.println("Target position: " + target.n + "N, " + target.e + "E");
		
		FlightLog.record(FlightLog.LOG_TYPE.CONTROL, "Goal," + target.n + "," + target.e);
		
		double compassAvg = getCompassAvg();
		
		System.out.println("Average compass reading (n = 10): " + compassAvg);
		
		final double yaw = pos.yaw;
		
		Direction targetYaw = new Direction(pos.bearingTo(target));
			
		// shift the target bearing by the offset between yaw and compass heading, plus a fixed correction
		targetYaw.direction = targetYaw.offset(yaw - compassAvg - 29.0);
		
		drones[0].Takeoff();
		
		Thread.sleep(5000);
		
		// pos is refreshed on each pass, so the loop ends once the measured yaw is within
		// ANGLE_TOLERANCE of targetYaw.
		while (!targetYaw.equals(pos.yaw, ANGLE_TOLERANCE)) {
			
			System.out.println("Current yaw: " + pos.yaw);
			System.out.println("Desired yaw: " + targetYaw.direction);
			
			turnTowardsTarget(new Direction(pos.yaw), targetYaw.direction);
			
			Thread.sleep(100);
			
			pos = drones[0].getPosition();
		}
		
		double distance = pos.distanceTo(target);
		
		drones[0].SetSpeed(SPEED);
		drones[0].GoForward();
		// Either bound ends forward flight, whether the drone reaches the target or drifts out to
		// FENCE, and both lead to landing.
		while (distance > DISTANCE_TOLERANCE && distance < FENCE) {
			Thread.sleep(100);
			pos = drones[0].getPosition();
			distance = pos.distanceTo(target);
			System.out.println(System.currentTimeMillis() + ", Current distance: " + distance);
		}
		drones[0].Landing();
		
	}
	
	/**
	 * Averages ten headings taken 150 ms apart. Near north (below 45 or above 315), each reading
	 * is first rotated by 180. For example, 350 and 10 become 170 and 190, which average to 180,
	 * and rotating back gives 0 instead of 180.
	 */
	private double getCompassAvg() throws Exception {
		
		DronePositionKnowledge pos = drones[0].getPosition();
		
		double compassAccum = 0;
		
		boolean flipMode = pos.heading < 45.0 || pos.heading > 315.0;
		
		for (int i = 0; i < 10; i++)
		{
			pos = drones[0].getPosition();
			double heading = pos.heading;
			if (flipMode) heading = (heading + 180.0) % 360.0;
			compassAccum += heading;
			Thread.sleep(150);
		}
		
		double compassAvg = compassAccum / 10;
		
		if (flipMode) compassAvg = (compassAvg + 180.0) % 360.0;
		return compassAvg;
	}
	
	/**
	 * The sign of heading.difference(bearing) picks the direction: positive rotates right, zero or
	 * negative rotates left. The caller reissues the command on every loop pass.
	 */
	private void turnTowardsTarget(Direction heading, double bearingToTarget) {
		double offsetToTarget = heading.difference(bearingToTarget);
		double speed = 0.2D;

		drones[0].SetSpeed(speed);

		if (offsetToTarget > 0) {
			drones[0].RotateRight();
			
		} else {
			drones[0].RotateLeft();

		}
	}


}
