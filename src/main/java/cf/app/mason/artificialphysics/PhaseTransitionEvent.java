/*
 * An ArtificialPhysicsApp event that fires after a delay and carries one integer phase, set once
 * when it is built.
 */
package cf.app.mason.artificialphysics;

import cf.api.ApplicationEvent;

class PhaseTransitionEvent extends ApplicationEvent
{
	int phase;
	
	PhaseTransitionEvent(ArtificialPhysicsApp app, double delay, int phase)
	{
		super(app, delay);
		this.phase = phase;
	}
}
