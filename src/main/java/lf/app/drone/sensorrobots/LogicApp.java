/*
 * Reasoning application for the drone node. It feeds incoming goals and facts into a shared
 * knowledge base and lets CPSLogic reason over it. Each incoming fact, and each goal that is not
 * filtered out, triggers a theory update. A self-rescheduling event picks a theory goal at a fixed
 * interval and hands it to the reasoner. A Deliver goal addressed to this app ends the mission by
 * posting a Deliver fact.
 */
package lf.app.drone.sensorrobots;

import alice.tuprolog.Number;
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

class LogicApp extends CyberApp{
	/**
	 * Knowledge base shared by every handler here; it is passed to the reasoner on each update and
	 * each selection.
	 */
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	CPSLogic cpslogic;
	
	double TheoryGoalSelectionInterval = 1.0;//picks a highest rated goal to be processed
	
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;
	boolean noAlternatives = true;
	
	String ForwardRuleFile = "cps-fr.pl";
	String BackwardRuleFile = "cps-br.pl";
	
	public LogicApp(CyberNode node){
		super(node);
		// The reasoner gets the random-selection and no-alternatives flags plus the forward and
		// backward rule files. It then gets the local factories, so it creates GoalKnowledge and
		// FactKnowledge.
		cpslogic = new CPSLogic(node, 
				RandomGoalSelection, noAlternatives,
				this.ForwardRuleFile,this.BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
	}
	@Override
	public void initialize() {
		String fact = new StringBuffer("motion").append("(0.0,7.0, -3.7).").toString();
		postKnowledge(new FactKnowledge(this, fact,FactType.Motion));
		
		// Starts the periodic goal-selection cycle; the handler reposts the event each time.
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
		//interest goal로 모든 주변정보를 수집한다.
		String fact2 = new StringBuffer("interest").append("(0.0,I,").append(name()).append(").").toString();
		postKnowledge(new GoalKnowledge(this, fact2,GoalType.Interest));
	}
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		if(e instanceof TheoryGoalSelectionEvent){
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent)e);
		}
	}
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if(k instanceof Goal){
			Goal g = (Goal)k;
			handleGoalKnowledge(g);
			
			if(g.type() == GoalType.Deliver){
				deliver(g);
			}
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			handleFactKnowledge(f);
		}
	}
	void deliver(Goal g){
		if(g.type() == GoalType.Deliver){
			double itime=-1,dtime=-1,nd=-1;
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			// A bare variable term has no arguments to read, so it is ignored.
			if(t instanceof Var) return;
			Struct st = (Struct)t;
			Term arg0 = st.getArg(0);
			Term arg1 = st.getArg(1);
			Term arg2 = st.getArg(2);
			if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()){
				itime = ((Number)arg0).doubleValue();
				dtime = ((Number)arg1).doubleValue();
				nd = ((Number)arg2).doubleValue();
			}else{
				log(name()+" - error deliver(arg0/arg1/arg2) - "+arg0+"/"+arg1+"/"+arg2);
			}
			Term arg3 = st.getArg(3);
			String what = arg3.toString();
			Term arg4 = st.getArg(4);
			String towhom = arg4.toString();
			
			// The fifth argument is checked by unification against this app's name. So
			// deliver(1.0,5.0,2.0,img,n1) matches only in the app named n1, which then posts
			// delivered(1.0,5.0,2.0,img,n1).
			Term t1 = Term.createTerm(new StringBuffer("deliver").append("(Ti,Td,Nd,I,").append(name()).append(")").toString());
			
			if(t.match(t1)){			
				Fact f = new FactKnowledge(this, 
				new StringBuffer("delivered").append("(").append(itime).append(",").append(dtime).append(",")
				.append(nd).append(",").append(what).append(",").append(towhom).append(").").toString(),FactType.Deliver);
				postKnowledge(f);
				System.out.println("<-------------- Mission Accomplished ------------->");
				System.out.println(name() + " "+  f.toString());
			}
		}
	}
	
	//persisting Events
	class TheoryGoalSelectionEvent extends ApplicationEvent{
		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app, delay);
		}
	}
	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e){
		String lf = cpslogic.selectTheoryGoal(akb);
		if(lf != null){
			cpslogic.reason(new GoalKnowledge(this,lf));
		}
		// The event is rescheduled whether or not a goal was selected, so selection keeps running
		// every interval.
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
	}
	
	void handleFactKnowledge(Fact f){
		if( akb.fresh(f)){
			akb.update(f);
		}
		cpslogic.theoryUpdate(akb);
	}
	
	void handleGoalKnowledge(Goal g){
		GoalType t = g.type();
		// Move, Snapshot and Trigger goals are neither stored nor cause a theory update.
		if(t == GoalType.Move || t == GoalType.Snapshot
				 || t == GoalType.Trigger)
			return;
		
		if( akb.fresh(g)){
			akb.update(g);
		}
		cpslogic.theoryUpdate(akb);
	}

}
