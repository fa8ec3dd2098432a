/*
 * Runs one node of a distributed factorial computation. Each node stores the goals and facts it
 * receives in its knowledge base, feeds that base to a CPSLogic reasoner built from forward and
 * backward rule files, and on a repeating timer lets the reasoner pick a goal to reason about.
 * Only node1 posts the factorial(15,X) goal. Only node1 ends the program when a matching fact
 * arrives, printing the elapsed wall-clock time.
 */
package lf.app.factorial;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.Goal;

class LogicApp extends CyberApp {
	Area area;

public AppKnowledgeBase akb = new AppKnowledgeBase();

	double TheoryGoalSelectionInterval = 0.0;

	boolean RandomGoalSelection = true;
	boolean noAlternatives = true;

	CPSLogic cpslogic;

	String ForwardRuleFile = "factorial-fr.pl";
	String BackwardRuleFile = "factorial-br.pl";
	String goal_str = "factorial(15,X)";

	public LogicApp(CyberNode cn) {
		super(cn);

		// The reasoner is built in the constructor, so it exists before initialize runs or
		// knowledge arrives. The factories make it create this package's goal and fact types.
		cpslogic = new CPSLogic(cn, RandomGoalSelection, noAlternatives,
				ForwardRuleFile, BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
	}

	int timeSyncInitDelay = 15;
	long startTime = 0;
	boolean startTimeLogged = false;

	public void initialize() {

		// name() needs at least five characters, or substring throws.
		if (name().substring(0, 5).equals("node1"))
			postKnowledge(new GoalKnowledge(this, goal_str + "."));

		ApplicationEvent e = new TheoryGoalSelectionEvent(this,
				TheoryGoalSelectionInterval);
		// The first selection runs at absolute time timeSyncInitDelay; later ones follow at the
		// zero interval.
		e.setAbsTime(timeSyncInitDelay);
		postEvent(e);
	}

	public void handleEvent(ApplicationEvent e) {

		// Elapsed time is counted from the first handled event, not from construction.
		if (!startTimeLogged) {
			startTime = System.currentTimeMillis();
			startTimeLogged = true;
		}

		if (e instanceof TheoryGoalSelectionEvent)
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent) e);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Goal) {

			Goal g = (Goal) k;
			handleGoalKnowledge(g);

		} else if (k instanceof Fact) {

			Fact f = (Fact) k;
			handleFactKnowledge(f);

			// The trailing period is cut to read the fact's functor, and only factorial facts go
			// on to deliver.
			Term t = Term.createTerm(f.term().substring(0, f.term().length()-1));
			Struct st = (Struct) t;
			String s = st.getName();

			// Deliver results
			if (s.equals("factorial")) // factorial result
				deliver(f);
		}
	}

	void deliver(Fact f) {
		log(name() + " - network device delivers " + f.term());

		Term t = Term.createTerm(f.term().substring(0, f.term().length()-1));
		Struct st = (Struct) t;
		String s = st.getName();

		if (s.equals("factorial")) // factorial result
		{
			Term t1 = Term.createTerm(goal_str);

			// match unifies the fact with factorial(15,X), so on node1 a fact factorial(15,N)
			// prints the result and exits the JVM.
			if (t.match(t1) && name().substring(0, 5).equals("node1")) {
				log("Cyber Deliver - " + t.toString() + " " + name() + " at "
						+ time());
				System.out.println("Cyber Deliver - " + t.toString() + " "
						+ name() + " at " + time());

				System.out
						.println("<-------------- Mission Accomplished ------------->");

				long realTime = (System.currentTimeMillis() - startTime);
				System.out.println(realTime + " ms");

				System.exit(0);

			} else
				log(name() + " - cannot deliver - I am not a destination "
						+ name());

		}
	}

	class TheoryGoalSelectionEvent extends ApplicationEvent {
		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app, delay);
		}
	}

	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
		String lf = cpslogic.selectTheoryGoal(akb);

		if (lf != null) {
			log(name() + " - solve (by theory goal selection) " + lf);

			cpslogic.reason(new GoalKnowledge(this, lf));
		}

		postEvent(new TheoryGoalSelectionEvent(this,
				TheoryGoalSelectionInterval));
	}

	void handleFactKnowledge(Fact f) {
		log(name() + " - add fact knowledge - " + f.term());

		if (akb.fresh(f))
			akb.update(f);

		cpslogic.theoryUpdate(akb);
	}

	void handleGoalKnowledge(Goal g) {
		log(name() + " - add goal knowledge - " + g.lf());

		if (akb.fresh(g))
			akb.update(g);

		cpslogic.theoryUpdate(akb);
	}

}
