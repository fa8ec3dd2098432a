/*
 * Runs the logic on one cyber node, storing incoming goals and facts in a knowledge base and
 * driving a CPSLogic reasoner over it. initialize schedules a goal-selection event and posts a
 * first Interest goal. Each event picks a theory goal, reasons on it and reschedules itself, so
 * selection repeats every interval. Each stored item triggers a theory update. deliver turns a
 * deliver goal addressed to this node into a Deliver fact and posts it.
 */
package lf.app.mason.scattering2d;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class LogicApp extends CyberApp
{
	/**
	 * Shared state: the handlers fill it, and the reasoner reads it for theory updates and goal
	 * selection.
	 */
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	CPSLogic cpslogic;

	double TheoryGoalSelectionInterval = 1.0;
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;
	boolean noAlternatives = true;

	String ForwardRuleFile = "cps-fr.pl";
	String BackwardRuleFile = "cps-br.pl";

	public LogicApp(CyberNode node){

		super(node);

		cpslogic= new CPSLogic(node,RandomGoalSelection,
				noAlternatives,ForwardRuleFile,BackwardRuleFile);
		// Registering the factories makes the reasoner build this package's fact and goal classes.
		cpslogic.setFactory(new  CPSGoalFactory(), new CPSFactFactory());
	}



	public void initialize()
	{
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
		// Seeds the reasoner with an Interest goal at time 0.0, carrying this node's name as its
		// third argument.
		postKnowledge(new GoalKnowledge(this, "interest(0.0,I,"+name()+").",GoalType.Interest));

	}

	public void handleEvent(ApplicationEvent e)
	{
		if (e instanceof TheoryGoalSelectionEvent)
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent)e);
	}

	public void handleKnowledge(ApplicationKnowledge k)
	{
		if (k instanceof Goal) {

			Goal g = (Goal) k;
			if( g.type() == GoalType.Deliver ) {

				// A Deliver goal is handled only on the node named by its fifth argument (index
				// 4): deliver(1,2,3,x,n1) is kept on n1 and ignored elsewhere.
				Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
				Struct st = (Struct) t;
				Term arg4 = st.getArg(4);
				String towhom = arg4.toString();
				if( towhom.equals( name() ) ) {
					handleGoalKnowledge((Goal) k);
				}
			}
			else {
				handleGoalKnowledge((Goal)k);
			}
		}
		else if (k instanceof Fact)
			handleFactKnowledge((Fact)k);
	}

	void deliver(Goal g)
	{
		if( g.type() == GoalType.Deliver ) {
			// These -1 values stay in place, and reach the delivered fact, when any of the first
			// three arguments is not a number.
			double itime = -1;
			double dtime = -1;
			double nd 	 = -1;

			// deliver(Ti,Td,Nd,What,ToWhom)
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			if (t instanceof Var)
				return;
			Struct st = (Struct) t;
			Term arg0 = st.getArg(0);
			Term arg1 = st.getArg(1);
			Term arg2 = st.getArg(2);

			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime = ((alice.tuprolog.Number) arg0).doubleValue();
				dtime = ((alice.tuprolog.Number) arg1).doubleValue();
				nd = ((alice.tuprolog.Number) arg2).doubleValue();
			}
			else {
				log(name() + " - error deliver(arg0/arg1/arg2) - " +arg0+"/"+arg1+"/"+arg2);
			}
			Term arg3 = st.getArg(3);
			String what = arg3.toString();
			Term arg4 = st.getArg(4);
			String towhom = arg4.toString();

			// The template's last argument is this node's name, so only goals addressed here
			// produce a fact. For example, deliver(1,4,2,d,n3) on n3 posts
			// delivered(1.0,4.0,2.0,d,n3).
			Term t1 = Term.createTerm("deliver(Ti,Td,Nd,I," + name() + ")");
			if (t.match(t1)) {
				Fact f = new FactKnowledge(this,
						"delivered(" + itime + "," + dtime + "," + nd + ","+what+"," + towhom + ").",FactType.Deliver);
                postKnowledge(f);
				System.out.println("<-------------- Mission Accomplished ------------->");
				System.out.println(name() + " " + f.toString());
			}
		}
	}

	//------------------------------------------------------------------

	class TheoryGoalSelectionEvent extends ApplicationEvent
	{
		public TheoryGoalSelectionEvent(LogicApp app, double delay)
		{
			super(app,delay);
		}
	}

	//------------------------------------------------------------------

	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e)
	{
		String goal = cpslogic.selectTheoryGoal(akb);
		if(goal != null)
			cpslogic.reason(new GoalKnowledge(this, goal));

		// Rescheduling on every event, even when no goal was selected, keeps the selection loop
		// running.
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
	}		

	//------------------------------------------------------------------

	void handleFactKnowledge(Fact f)
	{
		// Stale facts are not stored, but the theory is still updated.
		if (akb.fresh(f))
			akb.update(f);		

		cpslogic.theoryUpdate(akb);
	}	

	//------------------------------------------------------------------

	void handleGoalKnowledge(Goal g)
	{
		GoalType t = g.type();
		// Move, Snapshot and Trigger goals are dropped here without touching the knowledge base or
		// the theory.
		if(t == GoalType.Move ||
				t == GoalType.Snapshot ||
				t == GoalType.Trigger) return;

		if ( akb.fresh(g) )
		{
			akb.update(g);
		}
		cpslogic.theoryUpdate(akb);
	}

	

}
