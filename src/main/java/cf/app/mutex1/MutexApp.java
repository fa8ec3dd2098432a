/*
 * Simulates one participant in a mutual-exclusion protocol built on shared knowledge. Each app
 * publishes a request value of 0 or 1, records the latest value from every creator it hears from,
 * and sums those values into requests. A claim is made only when that sum is zero, and the
 * critical section is entered only while the sum is at most one; otherwise the claim is withdrawn
 * and retried later.
 */
package cf.app.mutex1;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

import java.util.Arrays;

class MutexApp extends CyberApp {
		
	/**
	 * Time between a granted request and the acquire check; being static, every MutexApp instance
	 * shares it.
	 */
	static double AcquireDelay = 0.0;

	int numnodes = 0;
	/**
	 * This table is indexed by creator and starts with room for 100 entries. Its arrays double
	 * when a new creator finds them full.
	 */
	String[] node = new String[100];
	int[] request = new int[100];
	/**
	 * Sum of the non-negative table values, recomputed from scratch on each handled knowledge
	 * item.
	 */
	int requests = 0;
	/**
	 * Exactly one of requesting, acquiring and critical is set while a step is pending, and all
	 * are false after release; handleEvent depends on this.
	 */
	boolean requesting = false;
	boolean acquiring = false;
	boolean critical = false;
	
	MutexApp(CyberNode node) {
		super(node);
	}
	
	public void initialize() {
		postMutexKnowledge(0);
		
		log("initial request event"); 
		requesting = true;
		// The first request fires 100 to 110 time units after start, so apps do not all claim at
		// the same instant.
		postEvent(100.0+Dist.dist.sampleUniform(0.0,10.0));		
	}
	
	public boolean known(String n) {
		for (int i=0; i<numnodes; i++) {
			if (node[i].equals(n)) return true;
		}
		return false;
	}
	
	// events carry no type here, so the current state decides which step runs
	public void handleEvent() {
		if (requesting) handleRequestEvent();
		else if (acquiring) handleAcquireEvent();
		else if (critical) handleReleaseEvent();
	}

	public void handleRequestEvent() {
		log("attempting to request resource");
		if (requests == 0) {
			log("request granted");
			postMutexKnowledge(1);
			requesting = false;
			acquiring = true;
			postEvent(AcquireDelay);
		} else {
			log("resource already requested");
			requesting = true;
			postEvent(100.0);
		}
	}
	
	public void handleAcquireEvent() {
		log("attempting to acquire resource");
		// A total of one still passes, but a total of two or more withdraws this app's claim with
		// a 0 and retries after 100.
		if (requests <= 1) {
			log("resource granted");
			acquiring = false;
			critical = true;
			postEvent(50.0);
		} else {
			log("resource already requested");
			postMutexKnowledge(0);
			acquiring = false;
			requesting = true;
			postEvent(100.0);
		}
	}
		
	public void handleReleaseEvent() {
		log("request release");
		// No further event is scheduled here, so after one release this app stops taking part.
		critical = false;
		postMutexKnowledge(0);
	}

	
	
	class MutexKnowledge extends ApplicationKnowledge {
		int request;
		
		public MutexKnowledge(MutexApp app) {
			super(app);
		}
		
		public String logRepLong() {
			return super.logRepLong()+" Request: "+request;
		}
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof MutexKnowledge) handleMutexKnowledge((MutexKnowledge) k);
	}

	
	void postMutexKnowledge(int r) {
		log("posting request = "+r);
		MutexKnowledge krequest = new MutexKnowledge(this);
		krequest.request = r;
		postKnowledge(krequest);
	}
	
	public void handleMutexKnowledge(MutexKnowledge knew) {
		log("handling request = "+knew.request);
		String n = knew.creator();
		// known() only decides between the branches; each creator is added once, so the loop below
		// matches at most one entry.
		if (known(n)) {
			for (int i=0; i<numnodes; i++) {
				if (knew.creator().equals(node[i])) {
					log("request for known node");
					request[i] = knew.request;
				}
			}
		} else {
			log("request for new node");
			// Both arrays grow together to stay the same length; for example, the 101st creator
			// grows them from 100 to 200 slots.
			if (numnodes == node.length) {
				node = Arrays.copyOf(node, node.length * 2);
				request = Arrays.copyOf(request, request.length * 2);
			}
			node[numnodes] = knew.creator();
			request[numnodes] = knew.request;
			numnodes++;
		}
		log("counting requests");
		requests = 0;
		for (int i=0; i<numnodes; i++) {
			log("processing node "+node[i]+" request = "+request[i]);
			// Negative values are skipped rather than subtracted.
			if (request[i] >= 0) requests += request[i];
		}
		log("requests = "+requests);		
	}
	
}
