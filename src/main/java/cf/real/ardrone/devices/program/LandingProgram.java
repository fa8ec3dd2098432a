/*
 * Sends one landing command and finishes on the next step, which comes landingCooldown seconds
 * later, so the cooldown sets how long the program waits after landing starts.
 */
package cf.real.ardrone.devices.program;

public class LandingProgram extends FlightProgram {

	int finishCounter = 0;
	double landingCooldown;

	public LandingProgram(double lcd) {
		landingCooldown = lcd;
		finishCounter = 0;
	}

	@Override
	public void execute() {
		if (finishCounter > 0) {
			finish();
			return;
		}
		drone.Landing();
		finishCounter++;
	}

	public void finish() {
		System.out.println("Finish LandingProgram");
		super.finish();
	}

	@Override
	public double minimumDelay() {
		return landingCooldown;
	}
}
