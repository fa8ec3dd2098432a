/*
 * Guards a shared resource with a token count spread as knowledge. A node enters when its last
 * received count is at least 1 and posts 0 on entry and 1 on release.
 */
package api.app.altmutex;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

/**
 * This mutex rootprotocol assumes a known communication delay.
 *
 */
class MutexApp extends CyberApp{

	/**
	 * A value of -1 means that no resource knowledge has been received yet, which blocks entry.
	 */
	int tokens = -1;
	
	// Local state variables
	boolean requesting = false, critical = false;
	
	MutexApp(CyberNode node){
		super(node);
	}
	
	@Override
	public void initialize(){
		// initialization code for mutual exclusion protocol - no risk of duplicate requests to node
		postResource(1);
		requesting = true;
		// The first request fires between 100 and 110 time units after start.
		postEvent(100+Dist.dist.sampleUniform(0,10));
	}
	
	@Override
	public void handleEvent(){
		if (requesting)
			handleRequestEvent();
		else if (critical)
			handleReleaseEvent();
	}
	
	/**********************************************/
	
	void handleRequestEvent(){
		log("resource request");
		// The check relies only on the last received count, so nodes whose posts have not yet
		// reached each other can all see 1.
		if (tokens >= 1){
			log("resource granted");
			requesting = false;
			critical = true;
			postResource(0);
			postEvent(150);
		} else{
			log("resource not available");
			requesting = true;
			// A refused request retries every 100 time units.
			postEvent(100);
		}
	}
	
	void handleReleaseEvent(){
		log("resource release");
		critical = false;
		postResource(1);
	}
	
	/*********************************************/
	/* Application knowledge management methods */
	/*********************************************/
	
	void postResource(int t){
		log("posting resource - tokens = "+tokens);
		ResourceKnowledge kresource = new ResourceKnowledge(this);
		kresource.tokens = t;
		postKnowledge(kresource);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k){
		if (k instanceof ResourceKnowledge)
			handleResource((ResourceKnowledge) k);
	}
	
	void handleResource(ResourceKnowledge kresource){
		log("handling resource - tokens = "+kresource.tokens);
		tokens = kresource.tokens;
	}
}
