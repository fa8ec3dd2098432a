/*
 * Supplies the logic layer with this package's GoalKnowledge objects, passing the creator, term
 * string and optional goal type through unchanged.
 */
package lf.app.nqueens;

import lf.api.Goal;

public class CPSGoalFactory implements lf.api.GoalFactory {
	@Override
	public Goal getGoal(cf.api.CyberApplication creator, String tr, lf.api.GoalType type){
		return new GoalKnowledge(creator, tr,type);
	}

	@Override
	public Goal getGoal(cf.api.CyberApplication creator, String tr) {
		return new GoalKnowledge(creator, tr);
	
	}


}
