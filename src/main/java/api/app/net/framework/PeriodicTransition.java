/*
 * Transition that keeps itself firing: after each successful firing it schedules its binding
 * again, and when not enabled it retries the same binding after internal_period. Firing merges the
 * input tokens' histories, adds this firing at the current time, gives new output tokens that
 * history and posts them as knowledge. The external flag is cleared on the first call.
 */
package api.app.net.framework;

public abstract class PeriodicTransition extends Transition {

	boolean external = true;
	double internal_period;

	public PeriodicTransition(Net net, String name, double period) {
		super(net, name);
		internal_period = period;
	}

	public boolean fire(Marking b) {
		if (external) {
			external = false;

			if (enabled(b)) {
				History h = new History();
				for (Token tok : b)
					h.addAll(tok.history);
				h.add(new Occurrence(this, b, net.time()));

				for (Token tok : execute(b)) {
					// Tokens that already carry a history keep it; others get their own copy of
					// the merged list plus their creation record.
					if (tok.history == null) {
						History hc = (History) h.clone();
						hc.add(new Occurrence(tok));
						tok.history = hc;
					}

					net.log("new token " + tok.logRepLong());
					net.log("history = " + tok.history.logRepShort());
					net.postKnowledge(tok);
				}
				firings++;
				// A successful firing immediately queues the same binding for another firing.
				this.schedule(b);
				return true;
			} else {
				// Not enabled now, so try again after internal_period instead of dropping the
				// binding.
				this.internal_schedule(b);
			}
		} else {
			if (enabled(b)) {
				History h = new History();
				for (Token tok : b)
					h.addAll(tok.history);
				h.add(new Occurrence(this, b, net.time()));

				for (Token tok : execute(b)) {
					if (tok.history == null) {
						History hc = (History) h.clone();
						hc.add(new Occurrence(tok));
						tok.history = hc;
					}

					net.log("new token " + tok.logRepLong());
					net.log("history = " + tok.history.logRepShort());
					net.postKnowledge(tok);
				}
				firings++;
				this.schedule(b);
				return true;
			} else {
				this.internal_schedule(b);
			}
		}
		return false;
	}

	public void internal_schedule(Marking b) {
		net.postEvent(new FiringEvent(net, internal_period, this, b));
	}
}
