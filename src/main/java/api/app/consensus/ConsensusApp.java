/*
 * Each app picks a binary proposal after a random delay, posts it, and records the latest proposal
 * of every node it hears from, itself included. Each received proposal schedules a check. A check
 * that finds the votes tied makes the app flip its own proposal and post again. handleEvent picks
 * the work from two flags, and the initial proposal comes first.
 */
package api.app.consensus;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.Arrays;

/**
 * 
 * data flow consensus app
 *
 */

class ConsensusApp extends CyberApp {
		
	static double MaxWaitingTime = 10; // maximal waiting time between an activation event and the following proposal event
	
	/**
	 * Set only in handleProposal, from knowledge whose creator matches this app's name.
	 */
	int myproposal = -1;   // initial proposal = undetermined
	/**
	 * Count of filled entries in node and proposal.
	 */
	int numnodes = 0;
	/**
	 * Holds 100 distinct creators at first; both arrays double when a new creator finds them full.
	 * Entries at index numnodes and above are unused.
	 */
	String[] node = new String[100]; // names of known nodes
	int[] proposal = new int[100];  // proposal of each known node
	boolean scheduledInitialProposalEvent = false;
	boolean scheduledCheckProposalEvent = false;
	
	public ConsensusApp(CyberNode node) {
		super(node);
	}
	
	/**
	 * Linear search over the filled entries only.
	 */
	public boolean known(String r) { 
		for (int i=0;i<numnodes;i++) 
			if (node[i].equals(r)) 
				return true; 
		return false; 
	}

	@Override
	public String logRepLong() {
		String res = "Representing Nodes: ";
		// Example result: "Representing Nodes:  A[0] B[1]".
		for (int i=0;i<numnodes;i++) 
			res = res + " "+ node[i] + "["+proposal[i]+"]";

		return res;
	}

	@Override
	public void initialize()  {
		log("initialization");
		scheduledInitialProposalEvent = true;
		postEvent( Dist.dist.sampleUniform(0.0,MaxWaitingTime));
	}
	
	@Override
	public void handleEvent()  {
		// When neither flag is set, for example when a second queued check finds the flag already
		// cleared by the first, the event does nothing.
		if (scheduledInitialProposalEvent) {
		  handleInitialProposalEvent();
		} else
		if (scheduledCheckProposalEvent) {
		  handleCheckProposalEvent();
		}
	}
	
	void handleInitialProposalEvent()  {
		scheduledInitialProposalEvent = false;
		log("initial proposal event");
		int newproposal = Dist.dist.sampleUniform(0,2);
		log("initial proposal = "+newproposal);
		postProposal(newproposal);
    }
	
	void handleCheckProposalEvent()  {
		scheduledCheckProposalEvent = false;
		log("check proposal event");
		int votes0 = 0;
		int votes1 = 0;
		for (int i=0;i<numnodes;i++) {
			log("processing node "+node[i]+" proposal = "+proposal[i]);
			// Negative entries count as no vote; a proposal of 0 or 1 adds one to exactly one
			// tally.
			if (proposal[i] >= 0) {
				votes0 = votes0 + (1 - proposal[i]);
				votes1 = votes1 + proposal[i];
			}
		}
		log("votes = "+votes0+"/"+votes1);
		// A tie flips this app's vote once it knows its own: A=0 and B=1 give 1/1, so a node
		// holding 0 posts 1.
		if (myproposal >= 0 && votes0 == votes1) {
			int newproposal = 1 - myproposal;
			log("modified proposal = "+newproposal);
			postProposal(newproposal);					
		}
    }
	
	void postProposal(int p)  {
		log("posting proposal = "+p);
		ProposalKnowledge kproposal = new ProposalKnowledge(this);
		kproposal.proposal = p;
		postKnowledge(kproposal);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew)  {
		if (knew instanceof ProposalKnowledge) {
			handleProposal((ProposalKnowledge)knew);
		} 
	}
	
	void handleProposal(ProposalKnowledge knew)  {
		log("handling proposal = "+knew.proposal+" for "+knew.creator()+" from "+knew.creator());
	    String n = knew.creator();
	    // Own proposals are also kept in the node table below.
	    if (n.equals(name())) {
	    	myproposal = knew.proposal;
	    	log("my proposal = "+myproposal);
	    }
	    if (known (n)) {
	    	for (int i=0;i<numnodes;i++) 
				if (node[i].equals(knew.creator())) {
					log("proposal for known node");
					proposal[i] = knew.proposal;
				}
	    } else {
	    	log("proposal for new node");
	    	// Full arrays double, for example from 100 to 200 entries, and both grow together so
	    	// index i still pairs a name with its proposal.
	    	if (numnodes == node.length) {
	    		node = Arrays.copyOf(node, node.length * 2);
	    		proposal = Arrays.copyOf(proposal, proposal.length * 2);
	    	}
	    	node[numnodes]=knew.creator();
	    	proposal[numnodes] = knew.proposal;
	    	numnodes++;
	    }
	    // Every proposal, from a new or a known node, schedules a check.
	    scheduledCheckProposalEvent = true;
	    postEvent(Dist.dist.sampleUniform(0.0,MaxWaitingTime)); // schedule the check and possibly the new proposal
  }	
}
