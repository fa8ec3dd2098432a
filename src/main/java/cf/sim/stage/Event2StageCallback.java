package cf.sim.stage;

import cf.common.Event;

/**
 * Hands an engine event to Stage's clock; when called back it triggers the event unless it was
 * cancelled.
 */
public class Event2StageCallback implements ApCallback {
	private Event e;

	public Event2StageCallback(Event e) {
		this.e = e;
	}

	public void func() {
		if (!e.cancelled())
			e.trigger();
	}
}
