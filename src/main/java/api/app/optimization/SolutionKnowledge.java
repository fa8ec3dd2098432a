/*
 * Carries a candidate sample and its value between optimizing applications.
 */
package api.app.optimization;

import api.ApplicationKnowledge;
import api.CyberApplication;

class SolutionKnowledge extends ApplicationKnowledge {

	double sample = Double.NaN;
	double value = Double.NaN;
	
	SolutionKnowledge(CyberApplication creator) {
		super(creator);
	}

    public boolean related(ApplicationKnowledge k) {
        // Only knowledge of exactly the same runtime class is related, so a subclass instance is
        // not.
        if (this.getClass() == k.getClass()) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean subsumes(ApplicationKnowledge k) {
        //lower value knowledge subsumes higher or equal value knowledge
        if (((SolutionKnowledge) k).value >= value) {
            return true;
        } 
        else {
            return false;
        }
    }

	public String logRepLong() {
		return super.logRepLong() + " Sample: " + sample + " Value: " + value;
	}
}
