package cf.real.ardrone.devices.program;

import cf.real.ardrone.devices.sensor.Direction;
import cf.real.ardrone.devices.sensor.DronePositionKnowledge;

public class SetHeadingProgram extends FlightProgram {

	public double target;
	double tolerance;
	boolean maintain;

	/**
	 * Create a new SetHeadingProgram instance with the specified target
	 * heading.
	 * 
	 * @param target
	 *            Target heading between 0 and 360 degrees.
	 */
	public SetHeadingProgram(double target) {
		this(target, 10);
	}

	/**
	 * Create a new SetHeadingProgram instance with the specified target heading
	 * and tolerance.
	 * 
	 * @param target
	 *            Target heading between 0 and 360 degrees.
	 * @param tolerance
	 *            How close the drone needs to get to its target before the
	 *            program stops. By default, the drone stops when it within 10
	 *            degrees, but can be increased or decreased here.
	 */
	public SetHeadingProgram(double target, double tolerance) {
		this.target = target;
		this.tolerance = tolerance;
	}

	@Override
	public void execute() {

		DronePositionKnowledge p = drone.getPosition();

		// Without a position the program does nothing and retries at 20 Hz.
		if (p == null) {
			return;
		}

		Direction currentHeading = new Direction(p.heading);

		// The sign picks the turn direction: positive rotates right.
		double offsetToTarget = currentHeading.difference(target);
		// The absolute offset drives both the stop test and the speed bands: above 90° gives 0.5,
		// above 45° gives 0.3, above 22° gives 0.2, and otherwise 0.1.
		double distanceToTarget = Math.abs(offsetToTarget);

		// Hovers before finishing so the drone does not keep turning after the program ends.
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
		// Takes effect on the next execute. Programs are not reset, so a finished program stays
		// finished.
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
