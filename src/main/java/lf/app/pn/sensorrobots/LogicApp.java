/*
 * Runs the reasoning loop on a robot node. Incoming goals and facts are stored in the knowledge
 * base when fresh, and then the CPS logic engine refreshes its theory. A self-rescheduling timer
 * event periodically selects a theory goal and reasons about it. The app seeds map adjacency
 * facts, and the first robot also seeds the interest goal that starts the mission. A deliver goal
 * addressed to this node produces a delivered fact, and position facts about this robot update its
 * current area.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.Goal;

class LogicApp extends CyberApp{
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	CPSLogic cpslogic;
	Area area;
	
	double TheoryGoalSelectionInterval = 1.0;
	
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;
	boolean noAlternatives = true;
	
	String ForwardRuleFile = "cps-fr.pl";
	String BackwardRuleFile = "cps-br.pl";
	
	public LogicApp(CyberNode node) {
		super(node);
		// The rule file names and selection flags are already set here, because field initializers
		// run before the constructor body.
		cpslogic = new CPSLogic(node, RandomGoalSelection, noAlternatives, ForwardRuleFile, BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
	}
	public void initialize() {
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
		// These adjacency facts mirror the place transitions built in LogicWorld.
		postKnowledge(new FactKnowledge(this, "adjacent(a,b)."));
		postKnowledge(new FactKnowledge(this, "adjacent(b,c)."));
		postKnowledge(new FactKnowledge(this, "adjacent(b,e)."));
		postKnowledge(new FactKnowledge(this, "adjacent(e,d)."));
		
		// Only a node whose name starts with robotNode0 posts the initial interest goal, with time
		// 0.0 and an unbound I. A name shorter than ten characters makes substring throw.
		if(name().substring(0,10).equals("robotNode0")) {
			postKnowledge(new GoalKnowledge(this, "interest(0.0,I," + name() + ")."));
		}
	}
	
	public void handleEvent(ApplicationEvent e) {
		if(e instanceof TheoryGoalSelectionEvent) { handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent)e); }
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		log("handling knowledge in logic app: " + k.logRepLong());
		if(k instanceof Goal) { 
			Goal g = (Goal)k;
			handleGoalKnowledge(g);
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			if(s.equals("deliver")) { 
				deliver(g);
			}
		}
		else if(k instanceof Fact) {
			Fact f = (Fact)k;
			handleFactKnowledge(f);
			Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
			Struct st = (Struct)t;
			String s = st.getName();
			// A position fact about this robot sets the area from its third argument.
			if(s.equals("position") && f.robot().equals(name())) {
				area = new Area(st.getArg(2).toString());
			}
		}
	}
	
	
	void deliver(Goal g) {
		log(name() + " - network device solves " + g.lf());
		Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
		Struct st = (Struct)t;
		String s = st.getName();
		if(s.equals("deliver")) {
			double itime = -1, dtime = -1, nd = -1;
			Term arg0 = st.getArg(0); Term arg1 = st.getArg(1); Term arg2 = st.getArg(2);
			// If any of the first three arguments is not a number, all three values stay -1, and
			// those -1 values are still posted below.
			if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime = ((alice.tuprolog.Number)arg0).doubleValue();
				dtime = ((alice.tuprolog.Number)arg1).doubleValue();
				nd = ((alice.tuprolog.Number)arg2).doubleValue();
			}
			else {
				log(name() + " - error deliver(arg0/arg1/arg2) - " + arg0 + "/" + arg1 + "/" + arg2);
			}
			Term arg3 = st.getArg(3);
			String what = arg3.toString();
			Term arg4 = st.getArg(4);
			String towhom = arg4.toString();
		
			log("Deliver " + arg0 + " " + arg1 + " " + arg2 + " " + arg3 + " " + arg4 );
			log("        " + itime + " " + dtime + " " + nd + " " + what + " " + towhom );
			
			Term t1 = Term.createTerm("deliver(Ti,Td,Nd,I," + name() + ")");
			if(t instanceof Var) {
				log(name() + " - cannot deliver - unbounded ");
			}
			else if(t.match(t1)) {
				log("Cyber Deliver - " + what + " " + towhom + " at " + time());
				System.out.println("Cyber Deliver - " + what + " " + towhom + " at " + time());
				Fact f = new FactKnowledge(this, "delivered(" + itime + "," + dtime + "," + nd + "," + what + "," + towhom + ").");
				postKnowledge(f);
				System.out.println("<-------------- Mission Accomplished ------------->");
			}
			else {
				log(name() + " - cannot deliver - I am not a destination " + name());
			}
		}
		
	}

	class TheoryGoalSelectionEvent extends ApplicationEvent {
		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app,delay);
		}
	}
	
	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) { 
		String lf = cpslogic.selectTheoryGoal(akb);
		if(lf != null) {
			log(name() + " - solve (by theory goal selection) " + lf);
			cpslogic.reason(new GoalKnowledge(this, lf));
		}
		// Re-posting the event keeps goal selection running every interval; without it, selection
		// would happen only once.
		postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
	}
	
	void handleFactKnowledge(Fact f) {
		log(name() + " - add fact knowledge - " + f.term());
		// Stale knowledge is not stored, but the theory is refreshed either way.
		if(akb.fresh(f)) {
			akb.update(f);
		}
		cpslogic.theoryUpdate(akb);
	}
	void handleGoalKnowledge(Goal g) {
		log(name() + " - add goal knowledge - " + g.lf());
		if(akb.fresh(g)) {
			akb.update(g);
		}
		cpslogic.theoryUpdate(akb);
	}
	
}
