package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * A knowledge item that target accepts (applies to its state).
 */
public class KnowledgeAcceptanceEvent extends ApplicationEvent
{
	public ApplicationKnowledge k;

	public KnowledgeAcceptanceEvent(ApplicationKnowledge k,CyberApplication target)
	{
		super(target, 0.0d);
		this.k=k;
	}
}
