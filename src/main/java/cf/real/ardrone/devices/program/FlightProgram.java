/*
 * Base for step-driven flight behaviour run by an Executor. setup must come before execute because
 * it supplies the drone, executor and caller; minimumDelay gives the seconds between steps, and
 * finish stops the stepping.
 */
package cf.real.ardrone.devices.program;

import cf.api.CyberApp;
import cf.real.drone.Drone;

public abstract class FlightProgram {
	protected Drone drone;
	protected Executor executor;
	protected boolean paused = false;
	protected boolean finished = false;
	public CyberApp caller;
	
	public abstract double minimumDelay();
	
	public void setup(Executor parent, CyberApp c, Drone d) {
		executor = parent;
		caller= c;
		drone = d;
	}
	
	public abstract void execute();
	
	public void pause() {
		if (drone != null) {
			drone.Hovering();
		}
	}
	
	public void resume() {}
	
	public void finish() {
		finished = true;
	}
	
	public boolean finished() {
		return finished; 
	}
}
