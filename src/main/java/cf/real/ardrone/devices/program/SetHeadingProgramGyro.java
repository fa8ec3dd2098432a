package cf.real.ardrone.devices.program;

import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;

public class SetHeadingProgramGyro extends FlightProgram {

	public double target;
	public double yaw_target;
	public double offset = Double.NaN;
	protected static final double DRIFT_TOLERANCE = 10;
	double tolerance;
	boolean maintain;

	/**
	 * Create a new SetHeadingProgramGyro instance with the specified target
	 * heading.
	 * 
	 * @param target
	 *            Target heading between 0 and 360 degrees.
	 */
	public SetHeadingProgramGyro(double target) {
		this(target, 10);
	}

	public SetHeadingProgramGyro(double target, double tolerance) {
		// With maintain false, the program finishes once inside the tolerance. With maintain true
		// it never finishes by itself and keeps issuing turn commands.
		this(target, tolerance, false);
	}

	/**
	 * Create a new SetHeadingProgramGyro instance with the specified target
	 * heading and tolerance.
	 * 
	 * @param target
	 *            Target heading between 0 and 360 degrees.
	 * @param tolerance
	 *            How close the drone needs to get to its target before the
	 *            program stops. By default, the drone stops when it within 10
	 *            degrees, but can be increased or decreased here.
	 */
	public SetHeadingProgramGyro(double target, double tolerance, boolean maintain) {
		this.target = target;
		this.tolerance = tolerance;
		this.maintain = maintain; 
	}

	@Override
	public void execute() {

		DronePositionKnowledge p = drone.getPosition();
		if (p == null) {
			return;
		}

		// The current heading comes from the gyro yaw shifted by 180°, not from the compass
		// heading.
		Direction currentHeading = new Direction(p.yaw + 180);

		// NaN means the gyro-to-compass offset must be measured. It is measured once here and
		// again only after a drift reset.
		if (Double.isNaN(offset)) {
			System.out.println("Computing gyroscope offset");
			offset = currentHeading.difference(p.heading);
		}

		// Moves the compass target into the yaw frame, so steering follows the gyro.
		yaw_target = new Direction(target).offset(-offset);

		double offsetToTarget = currentHeading.difference(yaw_target);
		double distanceToTarget = Math.abs(offsetToTarget);

		double offsetToAbsoluteTarget = new Direction(p.heading).difference(target);

		// Compares the remaining turn in the yaw frame with the one the compass gives. Example:
		// 30° against 45° is a drift of 15°, which exceeds 10°, so the drone hovers and the offset
		// is measured again on the next step.
		double drift = Math.abs(offsetToTarget - offsetToAbsoluteTarget);
		if (drift > DRIFT_TOLERANCE) {
			System.out.println("Gyro drifted too much. Recalculating");
			drone.Hovering();
			offset = Double.NaN;
			return;
		}

		// The stop test and speed bands use the yaw-frame distance, not the compass one.
		if (distanceToTarget < tolerance && !maintain) {
			drone.Hovering();
			finish();
		} else {
			// Adjust turn speed based on difference between target and current
			// heading
			if (distanceToTarget > 90) {
				drone.SetSpeed(0.5);
			} else if (distanceToTarget > 45) {
				drone.SetSpeed(0.3);
				;
			} else if (distanceToTarget > 22) {
				drone.SetSpeed(0.2);
			} else {
				drone.SetSpeed(0.1);
			}

			if (offsetToTarget > 0) {
				drone.RotateRight();
			} else {
				drone.RotateLeft();
			}
		}
	}

	/**
	 * Change the target heading of the program at runtime. The new target must
	 * be between 0 and 360 degrees. 
	 */
	public void setTarget(double tgt) { 
		target = tgt;
	}

	@Override
	public double minimumDelay() {
		return 0.05; // 20Hz
	}

	@Override
	public void finish() {
		super.finish();
	}
}
