package cf.app.approximation;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

import java.util.Arrays;

/**
 * Each node posts a 0/1 request as knowledge; requests is the sum of the latest value seen from
 * every creator, and the node enters the critical section only when that sum allows it.
 */
class ApproxApp extends CyberApp implements ApproxKnowledgeHandler {
	
	static double AcquireDelay = 0.0;	// time between request and acquire events
	
	// list of neighbor nodes - consider this to be all sys active nodes
	int numnodes = 0;	
	/**
	 * Parallel arrays: node[i] and request[i] always describe the same creator. They start with
	 * room for 100 distinct creators and double when a new creator finds them full.
	 */
	String[] node = new String[100];
	int[] request = new int[100];
	
	boolean requesting = false;
	int requests = 0;					// replication of request in neighbors
	boolean acquiring = false;
	boolean critical = false;
	
	ApproxApp(CyberNode node) {
		super(node);
	}
	
	public void initialize() {	
		// schedule a request to enter the restricted CS 
		// a resource should be available
		postApproxKnowledge(0);	
		this.requesting = true;

		log("initial request event");
		// The first attempt falls between 100 and 110 time units, so nodes do not all start at the
		// same instant.
		postRequestEvent(100.0 + Dist.dist.sampleUniform(0.0, 10.0));
	}
	
	public boolean known (String n) {
		for (int i = 0; i < numnodes; i++) {
			if (node[i].equals(n)) {
				return true;
			}
		}
		return false;
	}
	
	 // request that mutual exclusivity can be checked
	class RequestEvent extends ApplicationEvent {
		public RequestEvent(ApproxApp app, double delay) {
			super(app, delay);
		}
		public void handle() {
			((ApproxApp) this.application()).handleRequestEvent(this);
		}
	}
	
	// request immediately, acquire can be delayed
	class AcquireEvent extends ApplicationEvent {
		public AcquireEvent(ApproxApp app, double delay) {
			super(app, delay);
		}
		public void handle() {
			((ApproxApp) this.application()).handleAcquireEvent(this);
		}
	}
	
	class ReleaseEvent extends ApplicationEvent {
		public ReleaseEvent(ApproxApp app, double delay) {
			super(app, delay);
		}
		public void handle() {
			((ApproxApp) this.application()).handleReleaseEvent(this);
		}
	}
	
	void postRequestEvent(double delay) {
		postEvent(new RequestEvent(this, delay));
	}
	
	public void handleRequestEvent(RequestEvent e) {
		log("attempting to request resource");
		// Granted only when no known creator currently posts 1.
		if (this.requests == 0) { 	// granted
			log("request granted");
			postApproxKnowledge(1);
			requesting = false;
			acquiring = true;
			postAcquireEvent(AcquireDelay);	// acquire now
		}
		else {
			log("resource already requested");
			requesting = true;
			postRequestEvent(100.0);
		}
	}
	
	void postAcquireEvent(double delay) {
		postEvent(new AcquireEvent(this, delay));
	}
	
	public void handleAcquireEvent(AcquireEvent e) {
		log("attempting to acquire resource");
		// One outstanding request is allowed, since this node posted 1 when granted; above 1,
		// another node also requested.
		if (this.requests <= 1) { 	// granted
			log("resource granted");
			acquiring = false;
			critical = true;
			
			postReleaseEvent(50.0);
		}
		else {
			log("resource already requested");
			// Withdraws this node's request before retrying, so competing nodes are not all
			// blocked.
			postApproxKnowledge(0);
			acquiring = false;
			requesting = true;
			postRequestEvent(100.0);
		}
	}
	
	void postReleaseEvent(double delay) {
		postEvent(new ReleaseEvent(this, delay));
	}
	
	public void handleReleaseEvent(ReleaseEvent e) {
		log("request release");
		critical = false; 
		// Posting 0 lets the other nodes' counts drop so one of them can be granted.
		postApproxKnowledge(0);
	}
	
	void postApproxKnowledge(int r) {
		log("posting request = " + r);
		ApproxKnowledge krequest = new ApproxKnowledge(this);
		krequest.request = r;
		postKnowledge(krequest);
	}
	
	public void handleApproxKnowledge(ApproxKnowledge knew) {
		
		// What is the request from?
		log("handling request = " + knew.request);
		String n = (String) knew.creator();
		if (known(n)) { 
			for (int i = 0; i < numnodes; i++) {
				if (knew.creator().equals(node[i])) {
					log("request for known node");
					request[i] = (int) knew.request;
				}
			} 
		}
		else {	// first knowledge from this node
			log("request for new node");
			if (numnodes == node.length) {
				node = Arrays.copyOf(node, node.length * 2);
				request = Arrays.copyOf(request, request.length * 2);
			}
			this.node[numnodes] = (String) knew.creator();
			request[numnodes] = knew.request;	
			numnodes++;
		}
		
		// how many requesting
		log("counting requests");
		// Recomputed from scratch each time, and negative values are ignored.
		requests = 0;
		for (int i = 0; i < numnodes; i++) {
			log("processing node " + this.node[i] + " request = " + request[i]);
			if (request[i] >= 0) {
				requests = requests + request[i];	
			}
		}
		log("requests = " + requests);
	}
}
