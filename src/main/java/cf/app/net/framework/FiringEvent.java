/*
 * The transition and its binding marking are fixed when the event is built and are read back
 * through the two accessors once the delay has passed.
 */
package cf.app.net.framework;

import cf.api.ApplicationEvent;

/**
 * A scheduled firing of a transition with a binding.
 */
public class FiringEvent extends ApplicationEvent {

	private Transition transition;
	private Marking binding;

	public FiringEvent(Net net, double delay, Transition transition, Marking binding) {
		super(net,delay);
		this.transition = transition;
		this.binding = binding;
	}

	public Transition transition() { return transition; }

	public Marking binding() { return binding; }
}
