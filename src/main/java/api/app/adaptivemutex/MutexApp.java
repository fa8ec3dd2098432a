/*
 * Runs a cycle of request, acquire, critical section and release, in which ownership is claimed by
 * broadcasting knowledge. The app claims the owner slot if it sees no owner, waits `delay`, and
 * enters only if the claim still stands; otherwise it backs off and restarts. Receiving another
 * node's claim while critical counts as a violation. At each release the wait `delay` is adjusted
 * so that the recent violation rate moves toward TargetFailProb.
 */
package api.app.adaptivemutex;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.SimEngine;

/**
 * This mutex rootprotocol assumes a known communication delay.
 *
 */
class MutexApp extends CyberApp{

	double TargetFailProb = 0.05;
	/**
	 * The starting wait between claim and entry is random; handleReleaseEvent adapts it later.
	 */
	double delay = Dist.dist.sampleUniform(0, 10);
	double failprob = TargetFailProb;
	
	// Local state variables
	boolean requesting = false, acquiring = false, critical = false;
	String owner = null; 
	int entries = 0;
	boolean violation = false;
	int violations = 0;
	
	/**
	 * These arrays are indexed by `entries`, so they hold at most one million entries.
	 */
	double[] entrytime = new double[1000000];
	boolean[] isviolation= new boolean[1000000];
	
	MutexApp(CyberNode node){
		super(node);
	}
	
	@Override
	public void initialize(){
		// initialization code for mutual exclusion protocol - no risk of duplicate requests to node
		requesting = true;
		// This restarts the cycle: the next event, after a uniform 0 to 10 wait, is handled as a
		// request.
		postEvent(Dist.dist.sampleUniform(0,10));
	}
	
	@Override
	public void handleEvent(){
		log("handing event");
		// Only one phase flag is true after initialize, so each event runs exactly one phase
		// handler; before initialize none is set and the event does nothing.
		if (requesting)
			handleRequestEvent();
		else if (acquiring)
			handleAcquireEvent();
		else if (critical)
			handleReleaseEvent();
	}
	
	/**********************************************/
	
	void handleRequestEvent(){
		log("requesting resource");
			if (owner == null){
				log("no interference detected - acquiring");
				owner = name();
				postOwner();
				requesting = false;
				acquiring = true;
				// The wait gives other nodes' claims time to arrive before the claim is checked in
				// handleAcquireEvent.
				postEvent(delay);
			} else{
				if (owner != null && owner.equals(name()))
					log("!!!!!!!!!!!!!!!!!!!!!!!!");
				log("interference detected - backoff");
				initialize();
			}
	}
	
	void handleAcquireEvent(){
		log("acquiring resource");
		// Any owner knowledge received during the wait has overwritten `owner`, so a changed value
		// means another node claimed too.
		if (owner != null && owner.equals(name())){
			log("no interference detected - critical");
			acquiring = false;
			critical = true;
			violation = false;
			// The critical section lasts a uniform 0 to 300 time units.
			entrytime[entries] =  SimEngine.time();
			postEvent(Dist.dist.sampleUniform(0,300));
		} else {
			log("interference detected - backoff");
			acquiring = false;
			initialize();
		}
	}
	
	int logcount = 0;
	
	void handleReleaseEvent(){
		log("resource release");
		critical = false;
		owner = null;
		postOwner();
		if (violation){
			isviolation[entries] = true;
			
			violations++;
			// `entries` is incremented only at the end of this method, so entries+1 counts the
			// current entry.
			log("violations/entries = "+violations+" / "+(entries+1)+" "+"("+(double)violations/(entries+1)+")");
			log("entries/time = "+entries+" / "+time()+" "+"("+((double)entries)/time()+")");
			log("violations/time = "+violations+" / "+time()+" "+"("+((double)violations)/time()+")");
		}
		// failure rate over the most recent entries
		int v = 0;
		int e = 0;
		// The window covers the current entry and up to 1000 before it, stopping at index 0: with
		// entries = 4 it examines 5 entries.
		for(int i = entries; i>= 0 && i >= entries-1000; i--){
			e++;
			if (isviolation[i])
				v++;
		}
		failprob = (double)v/e;
		double error = failprob-TargetFailProb;
		// Proportional step: 10 violations in 100 entries gives failprob 0.1, error 0.05 and a
		// delay 0.025 longer, so more violations lengthen the wait.
		delay = delay + .5*error;
		if (delay < 0)
			delay = 0;
		logcount++;
		if (logcount%10 == 0)
			log("violations/entries = "+violations+" / "+entries+" failprob = "+failprob+" error = "+error+" delay = "+delay);
		entries++;
		initialize();
	}
	
	/*********************************************/
	/* Application knowledge management methods */
	/*********************************************/
	
	void postOwner(){
		log("posting Owner = "+owner);
		// A fresh knowledge object is built for each post; a null name announces that the resource
		// is free.
		KnowledgeOwner kowner = new KnowledgeOwner(this);
		kowner.name = owner;
		postKnowledge(kowner);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k){
		if (k instanceof KnowledgeOwner)
			handleOwner((KnowledgeOwner) k);
	}
	
	boolean eq(String n1, String n2){
		// Null-tolerant equality: two nulls are equal, and a null never equals a non-null string.
		if (n1 == null && n2 == null) return true;
		if (n1 == null && n2 != null) return false;
		if (n2 == null && n1 != null) return false;
		return n1.equals(n2);
	}
	
	void handleOwner(KnowledgeOwner kowner){
		log("handling Owner = "+kowner.name);
		owner = kowner.name;
		// Being critical when another name arrives as owner means two nodes are inside the
		// critical section at once.
		if (critical && owner != null && !owner.equals(name())){
			log("violation detected");
			violation = true;
		}		
	}
}
