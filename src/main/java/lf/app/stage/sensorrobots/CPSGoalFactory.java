/*
 * Turns each goal request into a GoalKnowledge built from the creating application and the logic
 * term text.
 */
package lf.app.stage.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;
import lf.api.GoalType;

public class CPSGoalFactory implements GoalFactory{
	public Goal getGoal(CyberApplication creator, String logic) {
		return new GoalKnowledge(creator,logic);
	}
	/**
	 * The given GoalType is handed on to the GoalKnowledge too.
	 */
	public Goal getGoal(CyberApplication creator, String logic,GoalType type) {
		return new GoalKnowledge(creator,logic,type);
	}

}
