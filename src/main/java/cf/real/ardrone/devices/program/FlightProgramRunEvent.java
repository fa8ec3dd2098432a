package cf.real.ardrone.devices.program;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Runs the next step of a flight program.
 */
public class FlightProgramRunEvent extends ApplicationEvent {
	public FlightProgram program;

	public FlightProgramRunEvent(CyberApplication app, FlightProgram program, double delay) {
		super(app, delay);
		this.program = program;
	}
}
