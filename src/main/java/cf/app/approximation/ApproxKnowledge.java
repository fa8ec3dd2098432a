/*
 * Knowledge carrying one node's request value, which ApproxApp posts and sums across nodes.
 */
package cf.app.approximation;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class ApproxKnowledge extends ApplicationKnowledge {

	int request;	// true (1) or false (0)
	
	public ApproxKnowledge(ApproxApp app) {
		super(app);
	}
	
	public String logRepLong() {
		return super.logRepLong() + " " + "Request: " + this.request;
	}
 
	/**
	 * Throws ClassCastException unless the receiving application implements
	 * ApproxKnowledgeHandler.
	 */
	public void handle(CyberApplication app) {
		((ApproxKnowledgeHandler) app).handleApproxKnowledge(this);
	}
}
