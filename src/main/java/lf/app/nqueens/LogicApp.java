/*
 * Runs an n-queens solver on a node. The node whose name starts with node1 posts the goal
 * safe_layout([1,2,3,4],X), and a TheoryGoalSelectionEvent that reposts itself asks CPSLogic for a
 * theory goal and reasons about it. Incoming goals and facts are added to the shared
 * AppKnowledgeBase akb, and the CPSLogic theory is then refreshed from it. A fact whose functor is
 * safe_layout goes to deliver. On node1, deliver prints the result and the elapsed time and ends
 * the process when the fact matches the original goal. The constructor registers this package's
 * factories with CPSLogic.
 */
package lf.app.nqueens;

import alice.tuprolog.Prolog;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.Goal;

/** Logic Device Application
 */
class LogicApp extends CyberApp {
	Area area;
	public AppKnowledgeBase akb = new AppKnowledgeBase(); // our (CPS)KnowledgeBase
	Prolog logic_engine;
	Theory ForwardRules;
	Theory BackwardRules;
	CPSLogic cpslogic;
	double TheoryGoalSelectionInterval = 0;
	boolean RandomGoalSelection = true;
	boolean noAlternatives = true;
 	String ForwardRuleFile = "nqueens-fr.pl";
 	String BackwardRuleFile = "nqueens-br.pl";
	
 	String goal_str = "safe_layout([1,2,3,4],X)";
	
	public LogicApp(CyberNode node) {
		super(node);
		
		// Goal selection is random and alternatives are off. The rule file names are read from the
		// fields above, which are already set here because field initializers run before this
		// constructor body.
		cpslogic = new CPSLogic(node, RandomGoalSelection, noAlternatives,ForwardRuleFile,BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(),new CPSFactFactory());
	}
	
	
	// absolute time of the first theory goal selection event
	int timeSyncInitDelay = 15;
	
	/**
	 * Wall-clock milliseconds of the first handled event; deliver reports elapsed time against
	 * this value.
	 */
	long startTime = 0;
	boolean startTimeLogged = false;

	/** activate a theory goal selection event */
	@Override
	public void initialize() {
		
		// Only a node whose name starts with node1 seeds the goal. Names shorter than five
		// characters make substring throw.
		if (name().substring(0, 5).equals("node1")) {
			postKnowledge(new GoalKnowledge(this, goal_str+"."));
		}
		
		ApplicationEvent e = new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval);
		// The first selection event fires at absolute time 15. Each handled event reposts itself
		// with the 0 interval, so selection repeats with no gap.
		e.setAbsTime(timeSyncInitDelay);
		postEvent(e);
		
	}

	
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		// Timing starts at the first event of any kind, not at construction.
		if (!startTimeLogged){
			startTime = System.currentTimeMillis();
			startTimeLogged = true;
		}
		
		if(e instanceof TheoryGoalSelectionEvent){
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent) e);
		}
	}
	
	class TheoryGoalSelectionEvent extends ApplicationEvent {
		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app, delay);
		}
	}
	
	
	/** theory goal selection event, proactive knowledge exploration */
	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
		// A null result means no theory goal is available right now. The event is still reposted
		// below, so selection keeps polling.
		String tr = cpslogic.selectTheoryGoal(akb);
				
		if(tr != null){
			log(name()+" - solve (by theory goal selection) "+tr);
			cpslogic.reason(new GoalKnowledge(this, tr));
		}
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
	}
	
	
	
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k){
		
		if (k instanceof Goal) {
			Goal g = (Goal)k;
			handleGoalKnowledge(g);
		
		}else if (k instanceof Fact) {
			Fact f = (Fact)k;
			handleFactKnowledge(f);
			// SPECIFIC: goal fulfilled if safe_layout fact is derived
			Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
			// The last character, the clause's period, is dropped before parsing. The cast assumes
			// the term is an atom or compound and not a number or variable.
			Struct st = (Struct)t;
			String s = st.getName();
			if(s.equals("safe_layout")){
				// Every safe_layout fact reaches deliver after it has been stored, whichever node
				// derived it.
				deliver(f);
			}
		}
	}
	
	/** update knowledge base with new facts */
	void handleFactKnowledge(Fact f){
		// The fact is stored only if akb reports it fresh, but the CPSLogic theory is refreshed
		// from the whole knowledge base either way.
		log(name()+" - add fact knowledge - "+f.term());
		// add knowledge
		if(akb.fresh(f))
			akb.update(f);
		
		cpslogic.theoryUpdate(akb);
	
	}
	
	/** update knowledge base with new Goals */
	void handleGoalKnowledge(Goal g){
		// Goals follow the same rule: store only if fresh, then always refresh the theory.
		log(name()+" - add goal knowledge - "+g.lf());
		// add knowledge
		if(akb.fresh(g))
			akb.update(g);
		
		cpslogic.theoryUpdate(akb);
	
	}
	
	
	void deliver(Fact f) {
		log(name()+" - network device delivers "+f.term());
		Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
		Struct st = (Struct)t;
		String s = st.getName();
		if(s.equals("safe_layout")){
			Term t1 = Term.createTerm(goal_str);
			
			// match tests unification with the original goal. A fact like
			// safe_layout([1,2,3,4],[2,4,1,3]) qualifies, with X bound to the layout, but a layout
			// for a different first list does not.
			if(t.match(t1) && name().substring(0, 5).equals("node1")){
				log("Cyber Deliver - "+t.toString()+" "+name()+" at "+time());
				System.out.println("Cyber Deliver - "+t.toString()+" "+name()+" at "+time());
				System.out.println("<-------------- Mission Accomplished ------------->");
				System.out.println((System.currentTimeMillis()-startTime)+" ms");
				// Ends the whole JVM, so no further events run after the first matching delivery
				// on node1.
				System.exit(0);
			}
				
			else
				log(name()+" - cannot deliver - I am not a destination "+name());
		}
		
	}

}
