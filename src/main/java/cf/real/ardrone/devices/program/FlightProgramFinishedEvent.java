package cf.real.ardrone.devices.program;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Tells the calling application that a flight program has finished.
 */
public class FlightProgramFinishedEvent extends ApplicationEvent {
	public FlightProgram program;

	public FlightProgramFinishedEvent(CyberApplication app, FlightProgram program, double delay) {
		super(app, delay);
		this.program = program;
	}
}
