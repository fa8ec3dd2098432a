package lf.api;

import cf.api.CyberApplication;

/*
 * creates the application's own Goal subclass for goals posted by CPSLogic
 */

public interface GoalFactory {

	public Goal getGoal(CyberApplication creator, String lf);

	public Goal getGoal(CyberApplication creator, String lf, GoalType type);

}
