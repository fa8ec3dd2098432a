/*
 * Shared knowledge carrying a token count: MutexApp posts 0 when it takes the token and 1 when it
 * frees it.
 */
package cf.app.altmutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class ResourceKnowledge extends ApplicationKnowledge {

	int tokens;
	
	ResourceKnowledge(CyberApplication creator) {
		super(creator);
	}

	/**
	 * Every ResourceKnowledge is related to every other one, regardless of its token count.
	 */
	public boolean related(ApplicationKnowledge k) {
		if (this.getClass() == k.getClass()) {
			return true;
		}
		return false;
	}

	public String logRepLong() {
		return super.logRepLong() + " Tokens: " + tokens;
	}
	
}
