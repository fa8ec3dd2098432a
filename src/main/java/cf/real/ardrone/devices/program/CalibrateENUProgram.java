/*
 * Waits until the drone reports a position, pauses CALIBRATION_DELAY seconds, then hands the
 * starting ENU position to a RealDrone's calibration and finishes; other drone types finish
 * without calibrating.
 */
package cf.real.ardrone.devices.program;

import cf.real.ardrone.devices.RealDrone;
import cf.real.ardrone.devices.sensor.ENUPosition;

public class CalibrateENUProgram extends FlightProgram {
	public static final double CALIBRATION_DELAY = 3; 
	
	int finishCounter = 0;
	double programDelay = 0.1;
	ENUPosition initENU; 
	
	public CalibrateENUProgram(ENUPosition initENU) {
		finishCounter = 0;
		this.initENU = initENU;
	}

	@Override
	public void execute() {
		// Without a position the counter stays at zero, so polling goes on every 0.1 seconds.
		if (drone.getPosition() == null) {
			return;
		}
		if (finishCounter > 0) {
			if (drone instanceof RealDrone) {
				RealDrone rd = (RealDrone) drone;
				
				rd.calibrateENU(initENU);
			}
			finish();
			return;
		}
		finishCounter++;
		programDelay = CALIBRATION_DELAY;
	}
	
	public void finish() {
		System.out.println("Finish CalibrateENUProgram");
		super.finish();
	}

	@Override
	public double minimumDelay() {
		return programDelay;
	}
}
