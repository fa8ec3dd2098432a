package api.app.net.framework;

import api.ApplicationEvent;

/**
 * Tells a net application to post its initial marking.
 */
public class InitEvent extends ApplicationEvent {

	public InitEvent(NetApp app, double delay) {
		super(app, delay);
	}
}
