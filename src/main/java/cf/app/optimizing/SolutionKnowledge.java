/*
 * Knowledge carrying one sampled point and its value; it counts as related only to knowledge of
 * exactly the same class.
 */
package cf.app.optimizing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class SolutionKnowledge extends ApplicationKnowledge {
	
	double sample, value;
	
	SolutionKnowledge(CyberApplication creator){
		super(creator);
		sample = Double.NaN;
		value = Double.NaN;
	}
	
	public boolean related(ApplicationKnowledge k){
		return (this.getClass() == k.getClass());
	}
	
	public boolean subsumes(ApplicationKnowledge k){
		// Subsumes any item whose value is equal or higher; k must be a SolutionKnowledge for the
		// cast to succeed.
		return (((SolutionKnowledge)k).value >= value);
	}
	
	public String logRepLong(){
		return super.logRepLong() + " Sample: " + sample + " Value: " + value;
	}
	
}
