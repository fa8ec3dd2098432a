/*
 * Carries one node's request value as knowledge and, on delivery, hands itself to the receiving
 * app, which must implement MutexKnowledgeHandler or the cast fails.
 */
package cf.app.mutex4;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

// Representation of resource request knowledge

class MutexKnowledge extends ApplicationKnowledge {

	int request;

	public MutexKnowledge(MutexApp app) {
		super(app);
	}
	public String logRepLong() {
		return super.logRepLong()+" Request: "+request;
	}
	public void handle(CyberApplication app) {
		((MutexKnowledgeHandler)app).handleMutexKnowledge(this);
	}
}
