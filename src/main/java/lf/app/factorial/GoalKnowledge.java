/*
 * A package-private Goal subclass whose constructors pass straight through to Goal.
 */
package lf.app.factorial;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalType;

class GoalKnowledge extends Goal {

	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}

	public GoalKnowledge(CyberApplication app, String lf, GoalType type) {
		super(app, lf, type);
	}

}
