package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * A knowledge item restored from its blocks, handed to the sketch application.
 */
public class RestoreEvent extends ApplicationEvent
{
	public ApplicationKnowledge k;

	public RestoreEvent(ApplicationKnowledge k)
	{
		super(BrainmapRealWorld.sketchApp, 0.0d);
		this.k=k;
	}
}
