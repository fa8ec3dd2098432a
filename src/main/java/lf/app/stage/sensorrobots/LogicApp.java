/*
 * Runs a robot's reasoning: it keeps its own knowledge base and feeds it to a CPSLogic theory.
 * Incoming goals and facts update the base and trigger a theory update. A self-rescheduling event
 * picks a theory goal every interval and reasons on it. Deliver goals addressed to this node are
 * answered by posting a delivered fact.
 */
package lf.app.stage.sensorrobots;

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

class LogicApp extends CyberApp {
	
	public AppKnowledgeBase akb = new AppKnowledgeBase();

	CPSLogic cpslogic;
	
	double TheoryGoalSelectionInterval;
	boolean RandomGoalSelection;
	boolean DynamicGoalWeighting;
	boolean noAlternatives ;
	String ForwardRuleFile; 
	String BackwardRuleFile; 

	public LogicApp(CyberNode node) {
		super(node);
		
		TheoryGoalSelectionInterval = 1.0;	
		// All goals or partial goals get from knowledge, at TheoryGoalSelectionInterval
				
		RandomGoalSelection 		= true;		
		DynamicGoalWeighting		= true;    // utility selection as base
		
		noAlternatives				= true;
		
		ForwardRuleFile 	    	= "cps-fr.pl";
		BackwardRuleFile	        = "cps-br.pl";
			
		// Goal and fact factories are attached right after the engine is built, before any event
		// or knowledge reaches it.
		cpslogic 					= new CPSLogic(node, RandomGoalSelection, noAlternatives, ForwardRuleFile, BackwardRuleFile);
		cpslogic.setFactory			(new CPSGoalFactory(), new CPSFactFactory());
	}

	public void initialize() {
		postKnowledge(new FactKnowledge(this, "motion(0.0,50.0,50.0).", FactType.Motion));
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));

		if (name().substring(0,10).equals("robotNode0")) {
			postKnowledge(new GoalKnowledge(this,"interest(0.0,I,"+name()+").", GoalType.Interest));
		}
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof TheoryGoalSelectionEvent) 						handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent) e);
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Goal) {
			Goal g = (Goal) k;
			
			handleGoalKnowledge(g);
			
			// Deliver goals are first stored like other goals and then checked for delivery.
			if (g.type() == GoalType.Deliver) {
				deliver(g);
			}
			
		} else if (k instanceof Fact) {
			Fact f = (Fact) k;
			
			handleFactKnowledge(f);			
		}
	}

	void deliver(Goal g) // Example of Goal that can be delivered by agent 
	{
		if (g.type() == GoalType.Deliver) {

			// The three times default to -1; when the first three arguments are not all numbers an
			// error is logged and the delivered fact carries these -1 values.
			double itime = -1, dtime = -1, nd = -1;

			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			if (t instanceof Var)
				return;
			Struct st = (Struct) t;

			Term arg0 = (Term) st.getArg(0);
			Term arg1 = (Term) st.getArg(1);
			Term arg2 = (Term) st.getArg(2);

			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime = ((alice.tuprolog.Number) arg0).doubleValue();
				dtime = ((alice.tuprolog.Number) arg1).doubleValue();
				nd = ((alice.tuprolog.Number) arg2).doubleValue();
			} else
				log(name() + " - error deliver(arg0/arg1/arg2) - " + arg0 + "/" + arg1 + "/" + arg2);

			Term arg3 = (Term) st.getArg(3);
			String what = arg3.toString();
			Term arg4 = (Term) st.getArg(4);
			String towhom = arg4.toString();

			Term t1 = Term.createTerm("deliver(Ti,Td,Nd,I," + name() + ")");

			// The goal is fulfilled only if it unifies with a deliver term whose last argument is
			// this node's name, so deliveries for other nodes are ignored.
			if (t.match(t1)) {
				Fact f = new FactKnowledge(this,
						"delivered(" + itime + "," + dtime + "," + nd + "," + what + "," + towhom + ").",
						FactType.Deliver);
				postKnowledge(f);

				System.out.println("<-------------- Mission Accomplished ------------->");
				System.out.println(name() + " " + f.toString());
			}
		}
	}

	class TheoryGoalSelectionEvent extends ApplicationEvent {

		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app, delay);
		}
	}

	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
		
		String lf 						= cpslogic.selectTheoryGoal(akb);
		
		if (lf != null) {
			cpslogic.reason(new GoalKnowledge(this,lf));	
		}

		// Rescheduling on every run keeps goal selection periodic even when no goal was selected.
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
	}
	
	void handleFactKnowledge(Fact f) {
		
		if (akb.fresh(f)) 
			akb.update(f);
			
		cpslogic.theoryUpdate(akb);	   
	}
	
	void handleGoalKnowledge(Goal g) {
		
		GoalType t = g.type();
		
		// Move, Snapshot and Trigger goals are not stored or passed to the theory here.
		if (t == GoalType.Move || t == GoalType.Snapshot || t == GoalType.Trigger) return;
					
		if (akb.fresh(g)) 
			akb.update(g);
		
		cpslogic.theoryUpdate(akb);
	}
	
}
