package cf.app.fishermutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

/**
 *	Distributed mutual exclusion algorithm based on CAN model and Fisher algorithm
 */
class MutexApp extends CyberApp {

	static double Delay = 1.0;	// maximum time setting when resource is updated through changed event
	
	boolean requesting;			// requesting resource
	boolean acquiring;			// acquiring resource
	boolean critical;			// resource acquired
	String owner;				// resource owner
	
	MutexApp(CyberNode node) {
		super(node);
		requesting = false;
		acquiring = false;
		critical = false;
		owner = null;
	}
	
	public void initialize() {
		requesting = true;
		// Every request starts after at least 100, plus a uniform 0 to 10 offset, so nodes do not
		// all request at the same moment.
		postEvent( 100 + Dist.dist.sampleUniform(0,10) );
	}
	
	public void handleEvent() {
		log("handing event");
		if ( requesting )
			handleRequestEvent();
		else if ( acquiring )
			handleAcquireEvent();
		else if ( critical )
			handleReleaseEvent();
	}
	
	/**
	 *	Request to acquire the resource
	 *	Check for interference
	 *	Wait if resource is owned by another application
	 */
	void handleRequestEvent() {
		log("requesting resource");
		if ( owner == null ) {
			log("no interference detected - acquiring");
			// Claim the resource by writing our own name, then recheck after Delay. A node that
			// posts later overwrites owner, and handleAcquireEvent sees that.
			owner = name();
			postOwner();
			requesting = false;
			acquiring = true;
			postEvent(Delay);
		}
		else {
			log("interference detected - backoff");
			postEvent(100);		// backoff
		}
	}
	
	/**
	 *	Double check ownership of the resource
	 *	Obtain access if no interference is detected
	 *	Return to requesting state if interference occurs
	 */
	void handleAcquireEvent() {
		log("acquiring resource");
		// Owner still holding our own name after the delay means no later claim replaced ours.
		if ( owner != null && owner.equals(name()) ) {
			log("no interference detected - critical");
			acquiring = false;
			critical = true;
			postEvent(150);		// critical period of time
		}
		else {
			log("interference detected - backoff");
			acquiring = false;
			requesting = true;
			postEvent(100);		// backoff
		}
	}
	
	void handleReleaseEvent() {
		log("resource release");
		// Clearing owner and posting null lets waiting nodes find the resource free on their next
		// backoff.
		critical = false;
		owner = null;
		postOwner();
	}
	
	void postOwner() {
		log("posting Owner = " + owner);
		KnowledgeOwner kowner = new KnowledgeOwner(this);
		kowner.name = owner;
		postKnowledge(kowner);
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		if ( k instanceof KnowledgeOwner )
			handleOwner((KnowledgeOwner)k);
	}
	
	void handleOwner(KnowledgeOwner kowner) {
		log("handling Owner = " + kowner.name);
		owner = kowner.name;
	}
}
