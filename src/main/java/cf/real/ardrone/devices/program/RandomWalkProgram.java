package cf.real.ardrone.devices.program;

import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;
import cf.util.Dist;

import javax.vecmath.Vector3d;

/**
 * 
 * This flight program is a brownian landing program.
 * 
 * 
 */
public class RandomWalkProgram extends FlightProgram {

	/**
	 * Definitions of the timing between operations, and fly speed.
	 */
	public static final double GO_STEP_LENGTH = 1.5;
	public static final double KEEP_GOING_STEP_LENGTH = 0.25;
	public static final double ROTATE_STEP_LENGTH = 0.05;
	public static final double FLIGHT_SPEED = 0.2;
	public static final double DISTANCE_THRESHOLD = 4; // the land area
	public static final double ANGLE_TOLERANCE = 15;
	public static final int DISTANCE_HISTORY_SIZE = 4;
	public static final double DELTA_DISTANCE_TOLERANCE = 0.15;

	// non-static fields
	private long startTime;
	private int in;
	private double[] distances = null;
	private boolean isDistanceBufInit;

	// the target object to be tracked
	private DronePositionKnowledge target;

	// target yaw to be rotated to within ANGLE_TOLERANCE
	private Direction targetYaw;

	// current running state of this flight program
	private STATE state;

	/**
	 * heading
	 */
	// assume the rotate angle is in [-45, 45], if fly forward, then the
	// heading should also rotate to the same angle. If not, the heading
	// should be rotated to the opposite angle.
	enum HEADING {
		FORWARD, BACKWARD
	};

	private HEADING heading = HEADING.FORWARD;

	/**
	 * states enumeration.
	 * 
	 */
	enum STATE {
		GO, KEEP_GOING, KEEP_TURNNING
	};

	/**
	 * Create a new RandomWalkProgram instance with the specified parameters.
	 * 
	 * @param target
	 *            The target location (an object implementing the
	 *            DronePositionKnowledge interface).
	 */
	public RandomWalkProgram(DronePositionKnowledge target) {
		/** start the clock */
		startTime = System.currentTimeMillis();
		this.target = target;
		// state machine initialization
		state = STATE.GO;
		isDistanceBufInit = false;
		in = 0;
		// A ring buffer of the last four distances. in is the next write slot, and once the buffer
		// is full it is also the oldest entry.
		distances = new double[DISTANCE_HISTORY_SIZE];

		// initialize the distance buffer
		for (int i = 0; i < DISTANCE_HISTORY_SIZE; i++) {
			distances[i] = Double.NaN;
		}
	}

	/** The finite automata */
	@Override
	public void execute() {

		// if it hits the target, finish it.
		if (isHitTheTarget()) {
			finish();
			return;
		}

		// if it doesn't hit, then, running the state machine.
		switch (state) {
		case GO:
			// After GO the state is already KEEP_GOING when the executor reads minimumDelay, so
			// the next step comes 0.25 s later.
			go();
			state = STATE.KEEP_GOING;
			break;

		case KEEP_GOING: {
			// when running the minimum delay (0.25 sec default), receive the
			 // ATC command and evaluate it. If it is true, then keep on keep
			 // going.
			if (evalateATCmd()) {
				if (isDistanceDecreasing(DELTA_DISTANCE_TOLERANCE)) {
					// if the distances are decreasing, keep going.
					go();
				} else {
					// Increasing!
					System.out.println("Increasing! TURN the drone");
					// let the drone randomly turn [-45, 45]
					state = STATE.KEEP_TURNNING;
					// The turn state is set before rotating, so the next step uses the 0.05 s
					// rotate delay.
					rotateRandomAmount(-45, 45);
				}
			}
		}
			break;
		case KEEP_TURNNING: {
			// when running the minimum delay (0.05 sec default), receive the
			 // ATC command and evaluate it. If it is true, then keep on
			 // rotating.
			if (evalateATCmd()) {
				if (isRotatedEnough()) {
					// Flipped after every completed turn, so successive legs alternate between
					// GoForward and GoBackward.
					setOppositeHeading();
					state = STATE.GO;
					// ready to start forward
					go();
				} else {
					keepRotating();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * whether there is a ATC set by higher level application to translate the
	 * flying mode
	 * 
	 * @return
	 */
	private boolean evalateATCmd() {
		// Returns true on every call, so both state branches always act.
		return true;
	}

	/**
	 * return true if it hits the target, otherwise the false.
	 * 
	 * @return
	 */
	private boolean isHitTheTarget() {
		// Runs once per execute, before the state switch, so each step records exactly one
		// distance. Within 4 m counts as a hit.
		DronePositionKnowledge pos = drone.getPosition();
		double distanceToTarget = pos.distanceTo(target);
		pushDistance(distanceToTarget);
		System.out.println(state.toString() + " "
				+ System.currentTimeMillis() + ",Distance to target: "
				+ distanceToTarget + "m");
		if (distanceToTarget < DISTANCE_THRESHOLD) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return true if the current yaw is within ANGLE_TOLERANCE of the target
	 *         yaw, otherwise false
	 */
	private boolean isRotatedEnough() {
		// check with the tolerance
		DronePositionKnowledge pos = drone.getPosition();
		if (Math.abs(targetYaw.difference(pos.yaw)) < ANGLE_TOLERANCE) {
			return true;
		}
		return false;
	}

	/**
	 * pushDistance into the distances buffer
	 */
	private void pushDistance(double distance) {
		// A push while in GO restarts the history, so distances from before and during a turn
		// never reach the slope test.
		if (STATE.GO == state) {
			in = 0;
			isDistanceBufInit = false;
		}
		distances[in] = distance;
		in = (in + 1) % DISTANCE_HISTORY_SIZE;
		// Example: the fourth push after a reset writes slot 3 and wraps in to 0, which marks the
		// buffer full.
		if (!isDistanceBufInit && in == 0)
			isDistanceBufInit = true;
	}

	/**
	 * using the 2 decreasing slopes test to evaluate if the distance is
	 * decreasing.
	 * 
	 * @param delta
	 *            : the tolerance.
	 * @return
	 */
	private boolean isDistanceDecreasing(double delta) {
		return decreasingTestWithSlopes(delta);
	}

	/**
	 * 
	 * @param delta
	 *            : the tolerance, in this case is the tolerance of the positive
	 *            slope.
	 * @return
	 */
	private boolean decreasingTestWithSlopes(double delta) {
		// Example, oldest to newest: 10, 10.2, 10.1, 10.4 give slopes +0.2, −0.1 and +0.3. Two
		// rises exceed 0.15, so this returns false.
		int pSlopeCount = 0;

		if (!isDistanceBufInit) {
			// buffer not yet full: treat the distance as decreasing
			return true;
		}

		// start with the oldest distance
		double current = distances[in];
		double last;
		// Walks consecutive pairs from oldest to newest, giving three slopes for four entries.
		for (int i = 1; i < DISTANCE_HISTORY_SIZE; i++) {
			last = distances[(i + in) % DISTANCE_HISTORY_SIZE];
			double slope = last - current;
			// Only rises larger than delta count. Falls and small jitter are ignored.
			if (slope > 0 && Math.abs(slope) > delta) {
				pSlopeCount++;
			}
			current = last;
		}

		// two or more positive slopes, then it's not decreasing
		if (pSlopeCount >= 2) {
			// clear the buffer and
			isDistanceBufInit = false;
			in = 0;
			// After this reset, decreasing is assumed until four new distances have been pushed.
			return false;
		}
		return true;
	}

	/**
	 * generate a uniform random number which means ready to rotate
	 * 
	 * @param min
	 * @param max
	 */
	private void rotateRandomAmount(double min, double max) {
		// generate a random, uniform distributed angle
		double randomAngle = Dist.dist.sampleUniform(min, max);
		DronePositionKnowledge pos = drone.getPosition();
		// Built from yaw, the same field isRotatedEnough compares against.
		targetYaw = new Direction(pos.yaw + randomAngle);
		keepRotating();
	}

	/**
	 * keep rotating
	 */
	private void keepRotating() {
		drone.SetSpeed(FLIGHT_SPEED);
		DronePositionKnowledge pos = drone.getPosition();
		// if the targetYaw direction is on the right side, then rotate right.
		if (targetYaw.direction - pos.yaw > 0) {
			drone.RotateRight();
		} else {
			drone.RotateLeft();
		}
	}

	private void setOppositeHeading() {
		if (HEADING.FORWARD == heading) {
			heading = HEADING.BACKWARD;
		} else {
			heading = HEADING.FORWARD;
		}

	}

	private void go() {
		drone.SetSpeed(FLIGHT_SPEED);
		if (HEADING.FORWARD == heading)
			drone.GoForward();
		else if (HEADING.BACKWARD == heading)
			drone.GoBackward();
	}

	/**
	 * get the vector to the target (currently unused)
	 * 
	 * @return
	 */
	private Vector3d vectorToTarget() {

		Direction currentBearing = new Direction(drone.getPosition().heading);
		double bearingOffset = currentBearing.difference(drone.getPosition()
				.bearingTo(target));

		double forwardComponent = Math.cos(Math.toRadians(bearingOffset));
		double rightComponent = Math.sin(Math.toRadians(bearingOffset));

		Vector3d vec = new Vector3d(rightComponent, 0, forwardComponent);
		return vec;
	}

	/**
	 * Lands the drone on every finish, including the one Executor.terminate triggers, not only
	 * when the target is hit.
	 */
	@Override
	public void finish() {
		// land the drone first
		drone.Landing();

		// Measured in milliseconds from construction, not from setup or the first execute.
		long timeInterval = System.currentTimeMillis() - startTime;
		System.out.println("Running Time : " + timeInterval);
		super.finish();
	}

	@Override
	public double minimumDelay() {
		// The executor reads this after execute, so it reflects the state just set. The 1.5 s
		// delay follows the go() issued when a turn completes.
		if (STATE.GO == state) {
			return GO_STEP_LENGTH;
		} else if (STATE.KEEP_GOING == state) {
			return KEEP_GOING_STEP_LENGTH;
		} else {
			return ROTATE_STEP_LENGTH;
		}
	}
}
