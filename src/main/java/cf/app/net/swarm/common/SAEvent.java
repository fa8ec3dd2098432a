package cf.app.net.swarm.common;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Next simulated annealing step of a SimulatedAnnealingApp.
 */
class SAEvent extends ApplicationEvent {

	SAEvent(CyberApplication app, double delay) {
		super(app, delay);
	}
}
