/*
 * Carries one node's request value as knowledge and hands itself to the receiving app's
 * handleMutexKnowledge.
 */
package api.app.mutex4;

import api.ApplicationKnowledge;
import api.CyberApplication;

class MutexKnowledge extends ApplicationKnowledge
{

	int request;

	public MutexKnowledge(MutexApp app)
	{
		super(app);
	}

	public String logRepLong()
	{
		return super.logRepLong()+" Request: "+request;
	}

	protected void handle(CyberApplication app)
	{
		((MutexKnowledgeHandler) app).handleMutexKnowledge(this);
	}

}
