/*
 * Carries one robot's 0/1 proposal; items about the same robot are related, and an item created at
 * the same time or later replaces the other.
 */
package api.app.fractionated;

import api.ApplicationKnowledge;
import api.CyberApplication;

class ProposalKnowledge extends ApplicationKnowledge {

    String robot;
    int proposal;

    public ProposalKnowledge(CyberApplication creator) { super(creator); }

    public boolean related(ApplicationKnowledge k) {
		// The class check short-circuits first, so the cast cannot fail; a null robot on this item
		// throws NullPointerException.
		if ( ( getClass()==k.getClass() ) && robot.equals( ((ProposalKnowledge) k).robot ) ) return true; else return false;
    }

    public boolean replaces(ApplicationKnowledge k) {
        if ( k.creationTime() <= creationTime() ) return true; else return false;
    }

    public String logRepLong() {
        return super.logRepLong()+" robot: "+robot+" proposal: "+proposal;
    }

}
