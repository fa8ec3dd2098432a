/*
 * Knowledge base that stores fresh knowledge and returns true, or returns false when it is not
 * fresh.
 */
package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.common.KnowledgeBase;

public class ApplicationKnowledgeBase extends KnowledgeBase {
	public ApplicationKnowledgeBase() {
		super();
	}
	
	public boolean updateKnowledge(ApplicationKnowledge e) {
		if (this.fresh(e)) {
			e = e.copy();
			update(e);
			handleKnowledge(e);
			return true;
		}
		return false;
	}
	
	/**
	 * No-op hook; subclasses may override it to react.
	 */
	public void handleKnowledge(ApplicationKnowledge e) { }

	
}
