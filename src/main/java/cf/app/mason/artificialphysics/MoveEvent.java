/*
 * An application event for ArtificialPhysicsApp that fires after the given delay and carries no
 * data of its own.
 */
package cf.app.mason.artificialphysics;

import cf.api.ApplicationEvent;

class MoveEvent extends ApplicationEvent
{
	MoveEvent(ArtificialPhysicsApp app, double delay)
	{
		super(app, delay);
	}
}
