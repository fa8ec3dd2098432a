package cf.real.ardrone.devices.program;

import cf.real.ardrone.devices.sensor.DronePositionKnowledge;

public class SetAltitudeProgram extends FlightProgram {

	public double target;
	double tolerance;

	/**
	 * @param target
	 *            Target altitude in meters.
	 * @param tolerance
	 *            How close the drone needs to get to its target before the
	 *            program stops.
	 */
	public SetAltitudeProgram(double target, double tolerance) {
		this.target = target;
		this.tolerance = tolerance;
	}

	@Override
	public void execute() {
		DronePositionKnowledge p = drone.getPosition();

		if (p == null) {
			return;
		}

		double offsetToTarget = target - p.altitude;
		double distanceToTarget = Math.abs(offsetToTarget);

		if (distanceToTarget < tolerance) {
			drone.Hovering();
			finish();
		} else {
			// Adjust climb speed based on difference between target and current altitude
			if (distanceToTarget > 0.2) {
				drone.SetSpeed(0.3);
			} else if (distanceToTarget > 0.1) {
				drone.SetSpeed(0.2);
			} else {
				drone.SetSpeed(0.1);
			}

			if (offsetToTarget > 0) {
				drone.GoUp();
			} else {
				drone.GoDown();
			}
		}
	}

	@Override
	public double minimumDelay() {
		return 0.05; // 20Hz
	}
}
