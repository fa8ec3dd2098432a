package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * A knowledge item that target posts to the other nodes and engines.
 */
public class KnowledgeDisseminationEvent extends ApplicationEvent
{
	public ApplicationKnowledge k;

	public KnowledgeDisseminationEvent(ApplicationKnowledge k,CyberApplication target)
	{
		super(target, 0.0d);
		this.k=k;
	}
}
