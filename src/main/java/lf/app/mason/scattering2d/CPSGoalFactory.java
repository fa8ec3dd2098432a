/*
 * Supplies the reasoner with GoalKnowledge objects, passing any given goal type through, so goals
 * follow this package's relatedness and replacement rules.
 */
package lf.app.mason.scattering2d;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;
import lf.api.GoalType;

public class CPSGoalFactory  implements GoalFactory {

	@Override
	public Goal getGoal(CyberApplication creator, String lf) {
		return new GoalKnowledge(creator, lf);
	}

	@Override
	public Goal getGoal(CyberApplication creator, String lf, GoalType type) {
		return new GoalKnowledge(creator, lf, type);
	}

}
