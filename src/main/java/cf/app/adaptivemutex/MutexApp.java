package cf.app.adaptivemutex;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.sim.SimEngine;
import cf.util.Dist;

// AdaptiveMutexApp
//
//   Sporadically tries to acquire a resource and stay in the
//   critical section for a short period.  Keeps track of whether
//   the critical section has been violated and adjusts a delay
//   toward a target failure probability.
//
class MutexApp extends CyberApp {

	double TargetFailProb = 0.05;
	
	double delay = Dist.dist.sampleUniform(0.0, 10.0);
	double failprob = TargetFailProb;
	
	/**
	 * Phases run requesting, then acquiring, then critical; handleEvent tests the flags in that
	 * order, and initialize always sets requesting again.
	 */
	boolean requesting = false;   // false means that we're in the aquiring stage
    boolean acquiring = false;    // false means the we're in the critical stage
	boolean critical = false;
	
	String owner = null;
	
	int entries = 0;
	boolean violation = false;
	int violations = 0;
	
	/**
	 * Indexed by entries, so the millionth entry throws ArrayIndexOutOfBoundsException.
	 */
	double[] entrytime = new double[1000000];
	boolean[] isviolation = new boolean[1000000];
	
	int logcount = 0;
	
	MutexApp(CyberNode node) {
		super(node);
	}

	/**
	 * Used both at startup and for every backoff; each wakeup is uniform in 0 to 10.
	 */
	public void initialize() {
		requesting = true;
		// wakeup occurs at uniform random time
		postEvent(Dist.dist.sampleUniform(0.0, 10.0));
	}

	public void handleEvent() {
		log("handing event");
		if (requesting) {
			handleRequestEvent();
		} else if (acquiring) {
			handleAcquireEvent();
		} else if (critical) {
			handleReleaseEvent();
		}
	}

	void handleRequestEvent() {
		log("requesting resource");
		// if there is no interference, we try to grab the
		//   resource and hold it
        if (owner == null) {
        	log("no interference detected - acquiring");
            // Claims the resource locally before posting; if another owner's post arrives before
            // the check, it overwrites this.
            owner = name();
            postOwner();
            requesting = false;
            acquiring = true;
            // take a very short amount of time to confirm the acquisition
            postEvent(delay);
        } 
        // if there is interference, we back off and try again later
        else {
        	if (owner != null && owner.equals(name())) {
        		log("!!!!!!!!!!!!!!!!!!!!!!!!");
        	}
        	log("interference detected - backoff");
            initialize();
        }

	}
	
	void handleAcquireEvent() {
		log("acquiring resource");
		// check to see if there was interference, if not, go critical
		if (owner != null && owner.equals(name())) {        
			log("no interference detected - critical");
			acquiring = false;
			critical = true;
			violation = false;
			// Stored at the current entries index, which advances only on release.
			entrytime[entries] = SimEngine.time();
            // stay in the critical section for a uniformly random time
            postEvent(Dist.dist.sampleUniform(0.0, 300.0));
		}
		// if there was interference, go to the backoff phase
		else {
			log("interference detected - backoff");
			acquiring = false;
            initialize();
		}
	}
	
	void handleReleaseEvent() {
		log("resource release");
		critical = false;
		// Posting a null owner lets other apps see the resource as free in handleRequestEvent.
		owner = null;
		postOwner();
		
		if (violation) {
			isviolation[entries] = true;
			violations += 1;
			
			log("violations/entries = "+violations+" / "+(entries+1)+" "+"("+(double)violations/(entries+1)+")");
			log("entries/time = "+entries+" / "+time()+" "+"("+(double)entries/time()+")");
			log("violations/time = "+violations+" / "+time()+" "+"("+(double)violations/time()+")");

		}
		
		// failure rate over the most recent entries
		int v = 0;
		int e = 0;
		// Covers indices from entries down to entries-1000, clipped at 0: entries 5 gives e = 6,
		// entries 2000 gives e = 1001.
		for (int i = entries; (i >= 0) && (i >= entries - 1000); i--) {
			e++;
			if (isviolation[i]) v++;
		}
		// e is always at least 1, so this never divides by zero.
		failprob = (double)v/(double)e;
		
		double error = (failprob - TargetFailProb);
		// Example: failprob 0.15 against target 0.05 gives error 0.1, so delay grows by 0.05; it
		// is clamped at 0.
		delay += 0.5 * error;
		if (delay < 0.0) delay = 0.0;
		
		logcount += 1;
		if (logcount % 10 == 0) {
			log("violations/entries = "+violations+" / "+entries+" failprob = "+failprob+" error = "+error+" delay = "+delay);
		}
		
		// Incremented after the window scan so the current entry's slot is included.
		entries += 1;
		initialize();
	}
	
	void postOwner() {
		log("posting Owner = "+owner);
		KnowledgeOwner kowner = new KnowledgeOwner(this);
		kowner.name = owner;
		postKnowledge(kowner);
	}

	// social knowledge...
	
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof KnowledgeOwner) 
			handleOwner((KnowledgeOwner)k);
	}

	/**
	 * Null-safe comparison: two nulls are equal, one null is not.
	 */
	boolean eq(String n1, String n2) {
		if (n1 == null && n2 == null) return true;
		else if (n1 == null && n2 != null) return false;
		else if (n2 == null && n1 != null) return false;
		else return n1.equals(n2);
	}
	
	void handleOwner(KnowledgeOwner kowner) {
		log("handling Owner = "+kowner.name);
		// Every received record overwrites owner, including null releases; a violation is flagged
		// only while critical and the name differs.
		owner = kowner.name;
		if (critical && (owner != null) && !owner.equals(name())) {
			log("violation detected");
			violation = true;
		}
	}
	
}
