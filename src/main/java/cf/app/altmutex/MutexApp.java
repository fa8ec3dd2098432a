package cf.app.altmutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

// AlternativeMutexApp
//
//   A process that wishes to enter a critical section
//   must first find a token available in the shared
//   resource knowledge.  Once found, the token is
//   consumed to enter the critical section.  When the
//   critical section is released, the token becomes
//   available again for other processes.  Essentially,
//   this is a token passing scheme.
//
class MutexApp extends CyberApp  {
	
	// number of tokens available, assumed there is only one though...
	int tokens = -1;
	boolean requesting = false;
	boolean critical = false;
	
	MutexApp(CyberNode node) {
		super(node);
	}

	/**
	 * tokens stays -1 until the first ResourceKnowledge arrives, so requests before then are
	 * refused.
	 */
	public void initialize() {
		// Each instance posts one token at startup; handleResource assigns rather than adds, so
		// the latest post wins.
		postResource(1);
		requesting = true;
		// initial wakeup occurs at uniform random time after startup
		postEvent(100 + Dist.dist.sampleUniform(0.0, 10.0));
	}

	public void handleEvent() {
		if (requesting) {
			handleRequestEvent();
		} else if (critical) {
			handleReleaseEvent();
		}
	}

	void handleRequestEvent() {
		log("resource request");
		// if we can acquire a token, then we enter the critical section
		if (tokens >= 1) { 
			log("resource granted");
			requesting = false;
			critical = true;
			// Posting 0 announces the token as taken to the other apps.
			postResource(0);
			// stay in the critical section for a set duration
			postEvent(150);
		}
		// otherwise, we wait wakeup and try again later
		else {
			log("resource not available");
			requesting = true;
            // Retries after a fixed 100 time units, with no random spread.
            postEvent(100);
		}
	}

	/**
	 * Posts no further event, so after releasing the app takes no more action.
	 */
	void handleReleaseEvent() {
		log("resource release");
		critical = false;
		postResource(1);
	}
	
	void postResource(int t) {
		log("posting resource - tokens = "+t);
		ResourceKnowledge kresource = new ResourceKnowledge(this);
		kresource.tokens = t;
		postKnowledge(kresource);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof ResourceKnowledge) 
			handleResource((ResourceKnowledge)k);
	}

	void handleResource(ResourceKnowledge kresource) {
		log("handling resource - tokens = "+kresource.tokens);
		tokens = kresource.tokens;
	}
	
}
