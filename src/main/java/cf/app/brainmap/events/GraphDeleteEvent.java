package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * Asks the graph application to delete the node or edge with the given id.
 */
public class GraphDeleteEvent extends ApplicationEvent
{
	public String id;

	public GraphDeleteEvent(String id)
	{
		super(BrainmapRealWorld.graphApp, 0.0d);
		this.id=id;
	}
}
