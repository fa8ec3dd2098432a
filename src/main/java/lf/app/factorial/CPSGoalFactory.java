/*
 * Makes the reasoner produce this package's GoalKnowledge goals, with or without a GoalType.
 */
package lf.app.factorial;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;
import lf.api.GoalType;

public class CPSGoalFactory implements GoalFactory {

	public Goal getGoal(CyberApplication parent, String lf) {
		return new GoalKnowledge(parent, lf);
	}

	public Goal getGoal(CyberApplication parent, String lf, GoalType type) {
		return new GoalKnowledge(parent, lf, type);
	}

}
