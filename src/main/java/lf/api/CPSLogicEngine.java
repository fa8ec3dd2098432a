package lf.api;

/*
 * CPS Logic engine as the logic applications use it
 */

public interface CPSLogicEngine {

	public void setFactory(GoalFactory goalFactory, FactFactory factFactory);

	public void theoryUpdate(AppKnowledgeBase akb);

	public String selectTheoryGoal(AppKnowledgeBase akb);

	public void reason(Goal g);

}
