/*
 * Simulates one participant in a mutual-exclusion protocol, using a separate event class for each
 * step. Each app publishes a request value of 0 or 1, keeps the latest value per creator, and sums
 * them into requests. A RequestEvent claims when the sum is zero and schedules an AcquireEvent.
 * The AcquireEvent enters the critical section if the sum is at most one, scheduling a
 * ReleaseEvent, and otherwise withdraws and schedules a RequestEvent 100 later.
 */
package cf.app.mutex2;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

import java.util.Arrays;

class MutexApp extends CyberApp {
		
	/**
	 * Delay before the acquire check; static, so every instance shares it.
	 */
	static double AcquireDelay = 0.0;

	int numnodes = 0;
	/**
	 * This table is indexed by creator and starts with room for 100 entries. Its arrays double
	 * when a new creator finds them full.
	 */
	String[] known = new String[100];
	int[] request = new int[100];
	/**
	 * Sum of non-negative table values, rebuilt each time knowledge is handled.
	 */
	int requests = 0;
	boolean requesting = false;
	boolean acquiring = false;
	boolean critical = false;
	
	MutexApp(CyberNode node) {
		super(node);
	}
	
	public void initialize() {
		postMutexKnowledge(0);
		
		requesting = true;
		log("initial request event"); 
		// The first request fires between 100 and 110 time units after start.
		postRequestEvent(100.0+Dist.dist.sampleUniform(0.0,10.0));		
	}
	
	public boolean known(String n) {
		for (int i=0; i<numnodes; i++) {
			if (known[i].equals(n)) return true;
		}
		return false;
	}

	
	/**
	 * The event classes carry no data beyond the owner and delay; their type alone selects the
	 * handler.
	 */
	class RequestEvent extends ApplicationEvent {
		public RequestEvent(MutexApp app, double delay) {
			super(app,delay);
		}
	}

	class AcquireEvent extends ApplicationEvent {
		public AcquireEvent(MutexApp app, double delay) {
			super(app,delay);
		}
	}

	class ReleaseEvent extends ApplicationEvent {
		public ReleaseEvent(MutexApp app, double delay) {
			super(app,delay);
		}
	}
	
	/**
	 * An event of any other type is silently ignored.
	 */
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof RequestEvent) handleRequestEvent((RequestEvent) e);
		else if (e instanceof AcquireEvent) handleAcquireEvent((AcquireEvent) e);
		else if (e instanceof ReleaseEvent) handleReleaseEvent((ReleaseEvent) e);
	}

	
	void postRequestEvent(double delay) {
		postEvent(new RequestEvent(this,delay));
	}

	public void handleRequestEvent(RequestEvent e) {
		log("attempting to request resource");
		if (requests == 0) {
			log("request granted");
			postMutexKnowledge(1);
			requesting = false;
			acquiring = true;
			postAcquireEvent(AcquireDelay);
		} else {
			log("resource already requested");
			requesting = true;
			postRequestEvent(100.0);
		}
	}
	
	void postAcquireEvent(double delay) {
		postEvent(new AcquireEvent(this,delay));
	}

	public void handleAcquireEvent(AcquireEvent e) {
		log("attempting to acquire resource");
		// One request in total still passes; two or more make this app post 0 and retry after 100.
		if (requests <= 1) {
			log("resource granted");
			acquiring = false;
			critical = true;
			postReleaseEvent(50.0);
		} else {
			log("resource already requested");
			postMutexKnowledge(0);
			acquiring = false;
			requesting = true;
			postRequestEvent(100.0);
		}
	}
		
	void postReleaseEvent(double delay) {
		postEvent(new ReleaseEvent(this,delay));
	}

	public void handleReleaseEvent(ReleaseEvent e) {
		log("request release");
		critical = false;
		// No new event is posted, so this app requests no further after its release.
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
		// Knowledge of any other type is ignored.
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
		// A creator is added only when unknown, so the update loop below matches just one entry.
		if (known(n)) {
			for (int i=0; i<numnodes; i++) {
				if (knew.creator().equals(known[i])) {
					log("request for known node");
					request[i] = knew.request;
				}
			}
		} else {
			log("request for new node");
			// Both arrays double together, for example from 100 to 200 slots when the 101st
			// creator arrives.
			if (numnodes == known.length) {
				known = Arrays.copyOf(known, known.length * 2);
				request = Arrays.copyOf(request, request.length * 2);
			}
			known[numnodes] = knew.creator();
			request[numnodes] = knew.request;
			numnodes++;
		}
		log("counting requests");
		requests = 0;
		for (int i=0; i<numnodes; i++) {
			log("processing node "+known[i]+" request = "+request[i]);
			// Negative values do not lower the count; they are skipped.
			if (request[i] >= 0) requests += request[i];
		}
		log("requests = "+requests);		
	}
	
}
