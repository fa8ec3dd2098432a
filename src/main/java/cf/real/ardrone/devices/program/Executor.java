/*
 * Runs flight programs for a calling app, either by stepping them in the calling thread or through
 * self-posted run events. Each run event executes one step and then reposts itself after the
 * program's minimumDelay. Once the program has finished, the event instead drops it from the
 * running set and notifies the caller.
 */
package cf.real.ardrone.devices.program;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.real.drone.Drone;

import java.util.HashSet;

public class Executor extends CyberApp {
	
	private Drone drone;
	private CyberApp caller;
	private HashSet<FlightProgram> runningPrograms;
	
	public Executor(CyberNode node, CyberApp app, Drone drone) {
		super(node);
		this.drone = drone;
		caller = app;
		runningPrograms = new HashSet<FlightProgram>();
	}

	public FlightProgram call(FlightProgram f) {		
		f.setup(this, caller, drone);
		runningPrograms.add(f);
		postEvent(new FlightProgramRunEvent(this, f, 0));
		return f;
	}
	
	/**
	 * Steps the program in the calling thread and never adds it to runningPrograms, so terminate
	 * does not finish it.
	 */
	public FlightProgram blockingCall(FlightProgram f) {
		f.setup(this, caller, drone);
		while (!f.finished()) {
			f.execute();
			try {
				Thread.sleep((long)(f.minimumDelay() * 1000));
			} catch (InterruptedException e) {}
		}
		return f;
	}

	@Override
	public void terminate() {
		for (FlightProgram f : runningPrograms) {
			f.finish();
		}
		super.terminate();
	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e.application() == this) {
			if (e instanceof FlightProgramRunEvent) {
				FlightProgram n = ((FlightProgramRunEvent) e).program;
				n.execute();
				if (n.finished()) {
					runningPrograms.remove(n);
					postEvent(new FlightProgramFinishedEvent(caller, n, 0));
				} else {
					postEvent(new FlightProgramRunEvent(this, n, n.minimumDelay()));
				}
			}
		}
	}
}
