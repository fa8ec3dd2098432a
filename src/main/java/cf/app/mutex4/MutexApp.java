/*
 * Models mutual exclusion for one node. Each node broadcasts a request value (0 or 1) as
 * knowledge, keeps the latest value heard from every creator, and sums them into requests. The
 * chain of initialize, request, acquire and release events reads that sum. A request proceeds only
 * when the sum is 0, and the acquire enters the critical section only when the sum is at most 1.
 * Otherwise the node posts 0 and retries 100 time units later. MutexSimulation checks the critical
 * flag.
 */
package cf.app.mutex4;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

import java.util.Arrays;

// No-Nonsense Resource Contention model

class MutexApp extends CyberApp implements MutexKnowledgeHandler 
{
	/**
	 * Static, so every instance shares it; a granted request posts its acquire event this long
	 * afterwards, and 0.0 makes the re-check immediate.
	 */
	static double AcquireDelay = 0.0;  // time between request and acquire

	int numnodes = 0;
	/**
	 * node[i] and request[i] are parallel arrays indexed by arrival order of creators; they start
	 * with room for 100 and double when a new creator finds them full.
	 */
	String node[] = new String[100];
	int   request[] = new int[100];
	/**
	 * Sum of the non-negative latest requests from all known creators, recomputed in full each
	 * time knowledge arrives.
	 */
	int   requests = 0;

	boolean requesting = false;
	boolean acquiring = false;
	boolean critical = false;

	// Construction

	MutexApp(CyberNode node) {
		super(node);
	}

	public void initialize() {
		// Publishes 0 first so other nodes learn of this node before it ever requests.
		postMutexKnowledge(0);  // not requesting
		requesting = true;
		log("initial request event");
		postRequestEvent(100.0+Dist.dist.sampleUniform(0.0,10.0));
	}

	// Utility functions

	public boolean known(String n) {
		// Linear scan over the first numnodes entries only; slots past that index are still empty.
		for(int i=0;i<numnodes;i++)
			if(this.node[i].equals(n))
				return true;
		return false;
	}

	// Event types

	class RequestEvent extends ApplicationEvent {
		public RequestEvent(MutexApp app, double delay) {
			super(app,delay);
		}
		public void handle() {
			((MutexApp)application()).handleRequestEvent(this);
		}
	}
	class AcquireEvent extends ApplicationEvent {
		public AcquireEvent(MutexApp app, double delay) {
			super(app,delay);
		}
		public void handle() {
			((MutexApp)application()).handleAcquireEvent(this);
		}
	}
	class ReleaseEvent extends ApplicationEvent {
		public ReleaseEvent(MutexApp app, double delay) {
			super(app,delay);
		}
		public void handle() {
			((MutexApp)application()).handleReleaseEvent(this);
		}
	}

	// Event posting

	void postRequestEvent(double delay) {
		postEvent(new RequestEvent(this,delay));
	}
	void postAcquireEvent(double delay) {
		postEvent(new AcquireEvent(this,delay));
	}
	void postReleaseEvent(double delay) {
		postEvent(new ReleaseEvent(this,delay));
	}

	// Event handling

	public void handleRequestEvent(RequestEvent e) {
		this.log("attempting to request resource");
		// Starts only when no request is counted at all; otherwise the node retries every 100 time
		// units.
		if(requests==0) {
			this.log("request granted");
			postMutexKnowledge(1);  // request
			requesting = false;
			acquiring = true;
			// The acquire step reads requests again, so a request from another node that is
			// counted by then sends this node back to retrying.
			postAcquireEvent(AcquireDelay);
		} else {
			this.log("resource already requested");
			requesting = true; 
			postRequestEvent(100.0);
		}
	}
	public void handleAcquireEvent(AcquireEvent e) {
		this.log("attempting to acquire resource");
		// Allowing up to 1 lets this node's own posted 1 be counted; a second request makes the
		// sum 2 or more and forces the retry.
		if(requests<=1) {
			this.log("resource granted");
			acquiring = false;
			critical = true;
			// The critical section lasts 50 time units before release posts 0.
			postReleaseEvent(50.0);
		} else {
			this.log("resource already requested");
			postMutexKnowledge(0);  // release
			acquiring = false;
			requesting = true;
			postRequestEvent(100.0);
		}
	}
	public void handleReleaseEvent(ReleaseEvent e) {
		this.log("request release");
		critical = false;
		postMutexKnowledge(0);  // release
	}

	// Knowledge Posting

	void postMutexKnowledge(int r) {
		this.log("posting request = "+r);
		MutexKnowledge krequest = new MutexKnowledge(this);
		krequest.request = r;
		this.postKnowledge(krequest);
	}

	public void handleMutexKnowledge(MutexKnowledge knew) 
	{
		this.log("handling request = "+knew.request);
		String n = knew.creator();
		if(this.known(n)) {
			// A creator is added only when it is unknown, so at most one entry matches here.
			for(int i=0;i<numnodes;i++)
				if(knew.creator().equals(node[i])) {
					this.log("request for known node");
					request[i] = knew.request;
				}
		} else {
			this.log("request for new node");
			// Both arrays double together so their indexes stay aligned; the 101st creator grows
			// them from 100 to 200.
			if(numnodes == node.length) {
				node = Arrays.copyOf(node, node.length*2);
				request = Arrays.copyOf(request, request.length*2);
			}
			node[numnodes] = knew.creator();
			request[numnodes] = knew.request;
			numnodes++;
		}

		this.log("counting requests");
		// Example: latest values A=1, B=0, C=1 give requests = 2; negative values are skipped.
		requests = 0;
		for(int i=0;i<numnodes;i++) {
			this.log("processing node "+node[i]+" request = "+request[i]);
			if(request[i]>=0)
				requests = requests + request[i];
		}
		this.log("requests = "+requests);
	}
}
