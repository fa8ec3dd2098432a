/*
 * Carries the name of the current mutex owner as shared knowledge, and orders versions by creation
 * time.
 */
package cf.app.adaptivemutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class KnowledgeOwner extends ApplicationKnowledge {

	String name;
	
	KnowledgeOwner(CyberApplication creator) {
		super(creator);
	}

	/**
	 * Any two KnowledgeOwner items are related, whatever names they carry.
	 */
	public boolean related(ApplicationKnowledge k) {
		if (this.getClass() == k.getClass()) {
			return true;
		}
		return false;
	}

	public boolean subsumes(ApplicationKnowledge k) {
		// this is the same version - created at the same time
		if (k.creationTime() == creationTime()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only a strictly newer item replaces another; for example, time 5 replaces time 3, while
	 * equal times do not.
	 */
	public boolean replaces(ApplicationKnowledge k) {
		if (k.creationTime() < creationTime()) {
			return true;
		} else {
			return false;
		}
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Name: " + name;
	}
	
}
