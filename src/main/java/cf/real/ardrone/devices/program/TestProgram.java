/*
 * Prints each lifecycle call and finishes on its fourth execute, with steps one second apart and
 * no drone command sent; main creates and runs a TestEngine.
 */
package cf.real.ardrone.devices.program;

import cf.api.CyberApp;
import cf.real.drone.Drone;

import java.io.IOException;

public class TestProgram extends FlightProgram {

	int i = 0;
	int level;
	
	public TestProgram() {
		level = 1;
	}
	
	public TestProgram(int i) {
		level = i;
	}
	
	@Override
	public void setup(Executor e, CyberApp c, Drone d) {
		System.out.println("Setup");
		super.setup(e, c, d);
	}

	@Override
	public double minimumDelay() {
		return 1.0;
	}

	@Override
	public void execute() {
		i++;
		System.out.println("Execute " + i + " at level " + level);
		if (i == 3) {
		}
		// The counter starts at 1, so under the event-driven Executor the four steps fall at 0, 1,
		// 2 and 3 seconds.
		if (i == 4) {
			finish();
		}
	}
	
	@Override
	public void pause() {
		System.out.println("Pause");
		super.pause();
	}
	
	@Override
	public void resume() {
		System.out.println("Resume");
		super.resume();
	}
	
	public void finish() {
		System.out.println("Finish");
		super.finish();
	}
	
	public static void main(String[] args) throws IOException {
		TestEngine eng = new TestEngine();
		eng.run();
	}
}
