/*
 * Package-local Goal subclass whose constructors only pass the application, term string and
 * optional type on to Goal.
 */
package lf.app.nqueens;

import lf.api.Goal;
import lf.api.GoalType;

/** representation of knowledge (goal)
 * 
 */
class GoalKnowledge extends Goal {
	public GoalKnowledge(cf.api.CyberApplication app, String tr){
		super(app,tr);
	}
	public GoalKnowledge(cf.api.CyberApplication app, String tr,GoalType type){
		super(app,tr,type);
	}
}
