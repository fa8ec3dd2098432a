/*
 * Carries one node's binary proposal.
 */
package api.app.consensus;

import api.ApplicationKnowledge;
import api.CyberApplication;

class ProposalKnowledge extends ApplicationKnowledge {

	int proposal; // either 0 or 1
	
	public ProposalKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		// Relates only proposals with the same creator; the cast runs only after the class check
		// passes.
		if (this.getClass() == k.getClass() && this.creator() == ((ProposalKnowledge)k).creator()) return true; else return false;
	}
	
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// A proposal replaces any one created at the same time or earlier.
		if (k.creationTime() <= creationTime()) return true; else return false;
	}

	@Override
	public String logRepLong() {
		return super.logRepLong()+" proposal: "+proposal;
	}
}
