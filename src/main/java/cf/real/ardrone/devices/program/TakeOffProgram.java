/*
 * Sends one takeoff command and finishes on the following step, taken takeOffCooldown seconds
 * later, so anything waiting on completion waits that long after takeoff.
 */
package cf.real.ardrone.devices.program;

public class TakeOffProgram extends FlightProgram {

	int finishCounter = 0;
	double takeOffCooldown;

	public TakeOffProgram(double tocd) {
		takeOffCooldown = tocd;
		finishCounter = 0;
	}

	@Override
	public void execute() {
		if (finishCounter > 0) {
			finish();
			return;
		}
		drone.Takeoff();
		finishCounter++;
	}

	public void finish() {
		System.out.println("Finish TakeOffProgram");
		super.finish();
	}

	@Override
	public double minimumDelay() {
		return takeOffCooldown;
	}
}
