/*
 * Carries the name of the current mutex owner; any two owner records are related, and a newer
 * record replaces an older one.
 */
package api.app.adaptivemutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * Owner represents the current owner of the mutex.
 *
 */

class KnowledgeOwner extends ApplicationKnowledge{
	String name;
	KnowledgeOwner(CyberApplication creator){
		super(creator);
	}
	
	@Override
	public boolean related(ApplicationKnowledge k){
		if (getClass() == k.getClass())
			return true;
		return false;
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k){
		// Equal creation times count as the same announcement.
		if (k.creationTime() == creationTime())
			return true;
		return false;
	}

	@Override
	public boolean replaces(ApplicationKnowledge k){
		// A record created at time 5 replaces one created at time 3.
		if (k.creationTime() < creationTime())
			return true;
		return false;
	}
	@Override
	public String logRepLong(){
		return super.logRepLong()+
				" Name: "+name;
	}
}
