package cf.real.ardrone.devices.program;

import cf.common.Engine;
import cf.real.ardrone.devices.FlightLog;
import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;

import javax.vecmath.Vector3d;

public class GoToProgram extends FlightProgram {

	public static final double ROTATING_FLIGHT_SPEED = 0.2;
	public static final double MAX_FLIGHT_SPEED = 0.2;
	public static final double MIN_FLIGHT_SPEED = 0.05;
	public static final double DISTANCE_THRESHOLD = 2;
	public static final boolean TURNING = true;
	public static final double STEP_LENGTH = 0.1;
	public static final double FINISH_TIME = 1.5;
	public static final int FINISH_MAX = 0;
	private static final double MIN_ANGLE_TOLERANCE = 5;

	private boolean maintain;
	int finishCounter;
	public DronePositionKnowledge target;

	private double flightspeed = MAX_FLIGHT_SPEED;
	double creationTime;

	/**
	 * Create a new GoToProgram instance with the specified parameters.
	 * 
	 * @param target
	 *            The target location (an object implementing the
	 *            DronePositionKnowledge interface).
	 * @param maintain
	 *            If set to true, the drone will attempt to maintain position
	 *            indefinitely once it has reached the target.
	 */
	public GoToProgram(DronePositionKnowledge target, boolean maintain) {
		this.target = target;
		this.maintain = maintain;
		finishCounter = 0;
		creationTime = Engine.time();
		// The target is dereferenced here, so a null target throws at construction.
		System.out.println(Engine.time() + ",Create GoToProgram-"+creationTime+". Target"+"("+target.e+","+target.n+","+target.u+")");
		FlightLog.record(FlightLog.LOG_TYPE.GOTO,
				"(" + target.e + "," + target.n + "," + target.u + ")" );
	}

	/**
	 * Create a new GoToProgram instance with the specified target. This is
	 * equivalent to calling GoToProgram(target, false)
	 */
	public GoToProgram(DronePositionKnowledge target) {
		this(target, false);
	}

	/**
	 * Example: at 20 m, floor(ln 10) = 2, so the threshold is 2·e² ≈ 14.78 and the tolerance is
	 * asin(0.739) ≈ 47.6° + 5 = 52.6°. The floor keeps the threshold at or below the distance, so
	 * from 2 m up the asin argument stays at most 1. Below 2 m the result is NaN, but execute then
	 * finishes without using it.
	 */
	private double calculateAngleTolerance(double distanceToTarget) {
		// Rough approximation for selecting angle tolerances: the further the
		// target, the tighter the tolerance, so that new commands are issued
		// quickly enough to work.
		double distThreshold = 2
				* Math.pow(Math.E, Math.floor(Math.log(distanceToTarget / 2)));
		System.out.println("DistThreshold = " + distThreshold);
		if (distThreshold < DISTANCE_THRESHOLD) {
			distThreshold = DISTANCE_THRESHOLD;
		}
		return (Math.asin(distThreshold / distanceToTarget) * 180 / Math.PI
				+ MIN_ANGLE_TOLERANCE);
	}

	/**
	 * Speed bands: under 5 m gives 0.05, from 5 m up to 10 m gives 0.1, and 10 m or more gives
	 * 0.2.
	 */
	private double calculateFlightSpeed(double distanceToTarget) {
		if (distanceToTarget < 10) {

			if (distanceToTarget < 5) {
				return MIN_FLIGHT_SPEED;
			} else {
				return MAX_FLIGHT_SPEED / 2;
			}

		} else {
			return MAX_FLIGHT_SPEED;
		}
	}

	/**
	 * Called by the flight control system. Not for module use.
	 */
	public void execute() {
		// Reaching the target only sets the counter. The next run, 0.05 s later, finishes,
		// hovering first when maintain is set.
		if (finishCounter > 0) {
			finalSequence();
			return;
		}

		DronePositionKnowledge pos = drone.getPosition();

		// A null position or a stale fix makes the drone hover and retry on the next step without
		// counting.
		if (positionTooOld(pos)) {
			System.out.println("GPS information too old");
			drone.Hovering();
			return;
		}

		Direction dir = new Direction(pos.heading);

		double bearingToTarget = pos.bearingTo(target);
		bearingToTarget -= 29;  // fixed bearing correction for the GPS
		
		// The distance is computed before the threshold test, so the tolerance and speed are
		// recalculated on every step.
		double distanceToTarget = pos.distanceTo(target);

		double angleTolerance = calculateAngleTolerance(distanceToTarget);

		flightspeed = calculateFlightSpeed(distanceToTarget);

		System.out.println("FlightSpeed = " + flightspeed);
		System.out.println(Engine.time() + ",Distance to target(" + target.e + "," + target.n + "," + target.u + "): " + distanceToTarget
				+ "m" + " Angle Tolerance(" + angleTolerance + ") " + "Drone Position(" 
				+ pos.e + "," + pos.n + "," + pos.u + ")");
		System.out.flush();

		if (distanceToTarget < DISTANCE_THRESHOLD) {
			finishCounter = 1;
		}else {
			// Turning takes priority: the drone moves forward only while its heading is within
			// angleTolerance of the corrected bearing.
			if (!dir.equals(bearingToTarget, angleTolerance)) {

				// A positive difference rotates right and any other value rotates left.
				turnTowardsTarget(dir.difference(bearingToTarget));

			} else {
				moveTowardsTarget();
			}
		}
	}

	private void finalSequence() {
		if (maintain) {
			drone.Hovering();
		}
		finish();
	}

	private boolean positionTooOld(DronePositionKnowledge pos) {
		if (pos == null) {
			return true;
		}
		// The limit applies to whatever units gpsAge returns.
		if (pos.gpsAge() > 2000) {
			return true;
		} else {
			return false;
		}
	}

	private void turnTowardsTarget(double bearingToTarget) {
		drone.SetSpeed(ROTATING_FLIGHT_SPEED);

		if (bearingToTarget > 0) {
			drone.RotateRight();
		} else {
			drone.RotateLeft();
		}
	}

	private void moveTowardsTarget() {
		drone.SetSpeed(flightspeed);
		drone.GoForward();
	}

	private Vector3d vectorToTarget() {

		Direction currentBearing = new Direction(drone.getPosition().heading);
		double bearingOffset = currentBearing.difference(drone.getPosition()
				.bearingTo(target));

		double forwardComponent = Math.cos(Math.toRadians(bearingOffset));
		double rightComponent = Math.sin(Math.toRadians(bearingOffset));

		Vector3d vec = new Vector3d(rightComponent, 0, forwardComponent);
		return vec;
	}

	@Override
	public void finish() {
		System.out.println(Engine.time() + ",Finish GoToProgram-"+creationTime+". Target("+target.e+","+target.n+","+target.u+")");
		super.finish();
	}

	@Override
	public double minimumDelay() {
		// Fixed 0.05 s between steps, whatever the distance.
		return 0.05;
	}
}
