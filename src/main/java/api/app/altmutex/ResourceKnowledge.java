package api.app.altmutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * Resource represents the number of available tokens of the shared resource.
 *
 */

class ResourceKnowledge extends ApplicationKnowledge{
	int tokens;
	ResourceKnowledge(CyberApplication creator){
		super(creator);
	}
	
	@Override
	public boolean related(ApplicationKnowledge k){
		if (getClass() == k.getClass())
			return true;
		return false;
	}
	
	@Override
	public String logRepLong(){
		return super.logRepLong()+
				" Tokens: "+tokens;
	}
}
