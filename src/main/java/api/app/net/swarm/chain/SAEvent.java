package api.app.net.swarm.chain;

import api.ApplicationEvent;
import api.CyberApplication;

/** Next simulated annealing step of a SimulatedAnnealingApp. */

class SAEvent extends ApplicationEvent {

    SAEvent(CyberApplication app, double delay) {
	super(app,delay);
    }
}
