/*
 * Carries a task input and its result, which stays NaN until some app computes it.
 */
package api.app.competition;

import api.ApplicationKnowledge;
import api.CyberApplication;

class TaskKnowledge extends ApplicationKnowledge {

	double input = Double.NaN;
	double result = Double.NaN;
	
	public TaskKnowledge(CyberApplication creator) {
		super(creator);
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (this.getClass() == k.getClass()) return true; else return false;
	}
	
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		// k must be a TaskKnowledge. True when the inputs match and k has no result or the same
		// one: input 0.3 with result 1.3 subsumes input 0.3 with NaN, but not the reverse.
		if (((TaskKnowledge)k).input == input && (Double.isNaN(((TaskKnowledge)k).result) || ((TaskKnowledge)k).result == result)) return true;
		else return false;
	}
	
	@Override
	public String logRepLong() {
		return super.logRepLong()+" Input: "+input+" Result: "+result;
	}
}
