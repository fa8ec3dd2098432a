package cf.app.fishermutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 *	Indicates which application owns the resource
 */
class KnowledgeOwner extends ApplicationKnowledge {

	String name;
	
	KnowledgeOwner(CyberApplication creator) {
		super(creator);
	}
	
	public boolean related(ApplicationKnowledge k) {
		// behaves like a state variable
		// only one belief per class
		if ( this.getClass() == k.getClass() )
			return true;
		else
			return false;
	}

	/**
	 * Equal creation time alone counts as the same belief; the name is not compared, so two owners
	 * posted at one instant subsume each other.
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		if ( k.creationTime() == creationTime() )
			return true;
		else
			return false;
	}

	public boolean replaces(ApplicationKnowledge k) {
		// only newer information replaces older information
		if ( k.creationTime() < creationTime() )
			return true;
		else
			return false;
	}

	public String logRepLong() {
		return super.logRepLong() + " Name: " + name;
	}
	
}
