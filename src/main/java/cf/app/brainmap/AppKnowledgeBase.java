/*
 * Knowledge base that stores fresh knowledge, then hands it to a subclass hook.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.common.KnowledgeBase;

public abstract class AppKnowledgeBase extends KnowledgeBase {
	
	public boolean updateKnowledge(ApplicationKnowledge e) {
		if (this.fresh(e)) {
			e = e.copy();
			// Storing first means handleKnowledge already sees the updated base.
			update(e);
			handleKnowledge(e);
			return true;
		}
		return false;
	}
	
	public abstract void handleKnowledge(ApplicationKnowledge e);

	
}
