package api.app.oldnet;

import api.ApplicationEvent;

/**
 * A scheduled firing of a transition with a binding.
 */
class FiringEvent extends ApplicationEvent {
	Transition transition;
	Marking binding;

	FiringEvent(Net net, double delay, Transition transition, Marking binding) {
		super(net, delay);
		this.transition = transition;
		this.binding = binding;
	}
}
