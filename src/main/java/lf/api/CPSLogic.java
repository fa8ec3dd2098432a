package lf.api;

import alice.tuprolog.ClauseInfo;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.TheoryAccess;
import alice.tuprolog.TheoryManager;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/*  
**       
**       BACKWARD SUBGOAL PROPAGATION + RANDOM GOAL CHOICE + NO ALTERNATIVE CHOICE
**
**		CPS LOGIC APP   
*/

public class CPSLogic extends CyberApp implements CPSLogicEngine {

	/* TuProlog Logic Engine */
	Prolog logic_engine;

	Theory ForwardRules;
	Theory BackwardRules;

	/* Parameters of Logic Application */
	boolean RandomGoalSelection;
	boolean noAlternatives;
	String ForwardRuleFile;
	String BackwardRuleFile;

	GoalFactory cpsGoalFactory;
	FactFactory cpsFactFactory;

	/* Constructor */
	public CPSLogic(CyberNode node, boolean randomSelection, boolean alternatives, String forwardRuleFile, String backwardRuleFile) {

		super(node);

		RandomGoalSelection = randomSelection;
		// When this is true, reason and forwardReasoning stop after the first solution.
		noAlternatives = alternatives;
		ForwardRuleFile = forwardRuleFile;
		BackwardRuleFile = backwardRuleFile;

		try {
			logic_engine = new Prolog(new String[] { "alice.tuprolog.lib.BasicLibrary",
					"alice.tuprolog.lib.CPSLibrary" });

			try (FileInputStream forwardIn = new FileInputStream(ForwardRuleFile);
					FileInputStream backwardIn = new FileInputStream(BackwardRuleFile)) {
				ForwardRules = new Theory(forwardIn);
				BackwardRules = new Theory(backwardIn);
			}
			// setTheory replaces the whole theory, so it must come before addTheory or the
			// backward rules would be lost.
			TheoryAccess.setTheory(logic_engine, ForwardRules, "forwardRules");
			TheoryAccess.addTheory(logic_engine, BackwardRules, "backwardRules");
		} catch (Exception e) {
			System.out.println("Exception in LogicApp constructor");
			System.exit(0);
		}
	}

	public void setFactory(GoalFactory goalFactory, FactFactory factFactory) {

		cpsGoalFactory = goalFactory;
		cpsFactFactory = factFactory;
	}

	/*
	 * Initialize the Logic Engine Theories using current Knowledge Base(KB) by
	 * adding Fact terms to the "fact" theory
	 */

	public void theoryUpdate(AppKnowledgeBase akb) {

		try {
			// Resetting to the two rule theories discards facts added by earlier calls; the loop
			// below re-adds every Fact still in the base.
			TheoryAccess.setTheory(logic_engine, ForwardRules, "forwardRules");
			TheoryAccess.addTheory(logic_engine, BackwardRules, "backwardRules");

			ListIterator<ApplicationKnowledge> li = akb.listIterator();

			while (li.hasNext()) {
				ApplicationKnowledge k = li.next();
				// assert term for LF if k is a Fact
				if (k instanceof Fact) {
					Fact f = (Fact) k;
					// The term must be complete clause text, including its closing period.
					Theory new_th = new Theory(f.term());
					TheoryAccess.addTheory(logic_engine, new_th, "fact");
				}
			}
		}

		catch (Exception x) {
			log(name() + " - Exception in theoryUpdate");
			System.exit(0);
		}
	}

	/*
	 * Goal selection function: picks a goal from the Knowledge Base, either the
	 * first one or a random one
	 */

	public String selectTheoryGoal(AppKnowledgeBase akb) {

		// Parameters
		boolean randomized = RandomGoalSelection;
		// Fixed to false, so satisfied goals remain candidates.
		boolean dynamic = false;

		// Randomization Counter
		int cnt = 0;
		int s_cnt = 0;

		/* count number of goals */
		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal) k;
				if (dynamic) {
					// select goals not already satisfied
					if (!g.satisfied()) {
						if (randomized)
							cnt++;
						else // randomized = false
							return g.lf();
					}
				} // dynamic = false
				else { // take all previous goals into account
					if (randomized)
						cnt++;
					else // randomized = false
						return g.lf();
				}
			}
		}

		/* select randomly among the counted goals */
		if (cnt > 0) {
			// Math.random() is below 1, so n lies in 0..cnt-1; with cnt = 3 and a draw of 0.7, n =
			// 2 and the third goal is returned.
			int n = (int) (((double) cnt) * Math.random());
			cnt = 0;

			li = akb.listIterator();
			while (li.hasNext()) {
				ApplicationKnowledge k = li.next();
				if (k instanceof Goal) {
					Goal g = (Goal) k;
					if (dynamic) {
						if (!g.satisfied()) {
							// The comparison uses the count before incrementing, so the n-th
							// counted goal, counted from zero, is returned; this pass must filter
							// exactly like the first.
							if (n <= cnt++)
								return g.lf();
						}
					} else {
						if (n <= cnt++)
							return g.lf();
					}
				}
			}
		}

		/* if not found then return null (failure) */

		return null;
	}

	/* input is a goal LF */
	/* posts a fact for each solution found */

	public void reason(Goal g) {

		try {
			String truegoal = g.lf();
			SolveInfo info = logic_engine.solve(truegoal);

			// solve a goal term

			while (info.isSuccess()) {

				String term;

				// goal has free variables
				if (info.getBindingVars().size() > 0) {
					// With bindings the substituted solution is posted; otherwise the goal text,
					// which already ends in a period, is posted as is.
					term = info.getSolution().toString() + ".";
				}

				// no free variables
				else {
					term = g.lf();
				}

				FactType ftype = getFactType(term);
				postKnowledge(cpsFactFactory.getFact(this, term, ftype));

				if (noAlternatives)
					break;
				if (logic_engine.hasOpenAlternatives())
					info = logic_engine.solveNext();
				
				else
					break;
			}

			// After the loop info holds the last result; an unmet subgoal becomes a new goal only
			// if no forward rule head matches it.
			Term failedSubGoal = TheoryAccess.getFailedSubGoal(logic_engine, info);
			if (failedSubGoal != null) {
				String subgoal = failedSubGoal.toString() + ".";
				log(name() + " - failed subgoal " + subgoal + " of " + g.lf());

				if (!isForwardRule(subgoal))
					backwardSubgoalPropagation(subgoal);
			}

			/*
			 * now we have a fact so perform an iteration of forward reasoning
			 * for a fact....
			 */

			forwardReasoning(true);

		} catch (Exception x) {
			x.printStackTrace();
			System.exit(0);
		}
	}

	/*
	 * backward subgoal propagation with check for existence of subgoal in
	 * static database
	 */

	public void backwardSubgoalPropagation(String formula) {

		TheoryManager theoryManager = logic_engine.getTheoryManager();
		// The formula must end in a one-character terminator, which is cut off before parsing; an
		// empty string throws.
		Term headt = Term.createTerm(formula.substring(0, formula.length() - 1));

		List list = TheoryAccess.findStaticDB(theoryManager, headt);

		Struct st = ((Struct) headt);
		String s = st.getName();

		// Posted only when no static clause matches the head, except move goals, which are always
		// posted.
		if (list.isEmpty() || s.equals("move")) {
			if (s.equals("move"))
				log("move goal is posted");

			// convert and post as Goal
			GoalType type = getGoalType(formula);
			postKnowledge(cpsGoalFactory.getGoal(this, formula, type));

		}

	}

	/*
	 * iteration of forward reasoning - incomplete unless all alternatives are
	 * explored
	 */

	void forwardReasoning(Boolean randomized) {

		Struct c = selectRule(randomized);

		if (c != null) {
			// Argument 0 of the rule clause is its head; solving the head runs the body, and each
			// solution is posted as a fact.
			String formula = c.getArg(0).toString() + ".";

			try {
				SolveInfo info = logic_engine.solve(formula);

				while (info.isSuccess()) {

					String term;

					// goal has free variables
					if (info.getBindingVars().size() > 0) {
						term = info.getSolution().toString() + ".";
					}

					// no free variables
					else {
						term = formula;
					}

					FactType ftype = getFactType(term);
					postKnowledge(cpsFactFactory.getFact(this, term, ftype));

					if (noAlternatives)
						return;
					if (logic_engine.hasOpenAlternatives())
						info = logic_engine.solveNext();
					else
						return;
				}

			} catch (Exception x) {
				x.printStackTrace();
				System.exit(0);
			}
		}
	}

	/* backward reasoning */

	void backwardReasoning(SolveInfo info) {

		TheoryManager theoryManager = logic_engine.getTheoryManager();

		Iterator it = TheoryAccess.dynamicDBase(theoryManager).iterator();
		while (it.hasNext()) {
			ClauseInfo c = (ClauseInfo) it.next();
			Iterator bit;

			// For every dynamic clause whose head unifies with the query, each body element
			// becomes a new goal.
			if (info.getQuery().unify(logic_engine, TheoryAccess.getHead(c))) {

				bit = TheoryAccess.getBody(c).iterator();
				while (bit.hasNext()) {
					String formula = bit.next().toString() + ".";

					GoalType type = getGoalType(formula);
					postKnowledge(cpsGoalFactory.getGoal(this, formula, type));
				}
			}
		}
	}

	/*
	 * GOAL TYPE factory method
	 * 
	 * Interest, Adjacent, Trigger, Takesnapshot, Snapshot, Result, Deliver,
	 * MoveTo, Move, Scatter, Undefined
	 */

	GoalType getGoalType(String s) {

		/*
		 * Goal and Fact types must be distinguished with fact name(s), no
		 * variables allowed in fact name. In general, if the same fact name can
		 * be deduced from two different rules, then the corresponding two goals
		 * must be differentiated with different goal type.
		 * 
		 * e.g. s="position(x,y).
		 */

		if (s.startsWith("interest"))
			return GoalType.Interest;

		if (s.startsWith("adjacent"))
			return GoalType.Adjacent;

		if (s.startsWith("trigger"))
			return GoalType.Trigger;

		if (s.startsWith("takesnapshot"))
			return GoalType.Takesnapshot;

		if (s.startsWith("snapshot"))
			return GoalType.Snapshot;

		if (s.startsWith("result"))
			return GoalType.Result;

		if (s.startsWith("deliver"))
			return GoalType.Deliver;

		// moveto must be tested before move, since every moveto formula also starts with move.
		if (s.startsWith("moveto"))
			return GoalType.MoveTo;

		if (s.startsWith("move"))
			return GoalType.Move;

		if (s.startsWith("scatter"))
			return GoalType.Scatter;

		return GoalType.Undefined;

	}

	/*
	 * FACT TYPE factory method
	 * 
	 * Position, Adjacent, Trigger, Snapshot, Result, Deliver, Noise,
	 * RandomNumber, Motion, Undefined
	 */

	FactType getFactType(String s) {

		// Only the prefix is compared, so any name beginning with one of these words takes that
		// type.
		if (s.startsWith("position"))
			return FactType.Position;

		if (s.startsWith("adjacent"))
			return FactType.Adjacent;

		if (s.startsWith("trigger"))
			return FactType.Trigger;

		if (s.startsWith("snapshot"))
			return FactType.Snapshot;

		if (s.startsWith("result"))
			return FactType.Result;

		if (s.startsWith("deliver"))
			return FactType.Deliver;

		if (s.startsWith("noise"))
			return FactType.Noise;

		if (s.startsWith("motion"))
			return FactType.Motion;

		if (s.startsWith("myrandom"))
			return FactType.RandomNumber;

		return FactType.Undefined;

	}

	boolean isForwardRule(String formula) {

		TheoryManager theoryManager = logic_engine.getTheoryManager();

		Iterator it = TheoryAccess.dynamicDBase(theoryManager).iterator();
		while (it.hasNext()) {
			ClauseInfo c = (ClauseInfo) it.next();

			Term t = Term.createTerm(formula.substring(0, formula.length() - 1));

			// Only clauses loaded under the forwardRules name count; match tests unifiability
			// without binding.
			if (TheoryAccess.getLibraryName(c).equals("forwardRules") && t.match(TheoryAccess.getHead(c))) {
				return true;
			}
		}
		return false;
	}

	Struct selectRule(Boolean randomized) {

		int cnt = 0;

		TheoryManager theoryManager = logic_engine.getTheoryManager();

		Iterator it = TheoryAccess.dynamicDBase(theoryManager).iterator();
		while (it.hasNext()) {
			ClauseInfo cl = (ClauseInfo) it.next();
			Struct c = TheoryAccess.getClause(cl);

			/*
			 * include only rules not facts in selection
			 */

			/*
			 * this assumption about clause format is true for ECLIPSE and
			 * TuProlog but may not be true for other Prolog distributions
			 */

			if (!c.getArg(1).toString().equals("true") && TheoryAccess.getLibraryName(cl).equals("forwardRules")) {
				if (randomized)
					cnt++;
				else
					// randomized = false
					return c;
			}

		}

		/* select randomly among the counted forward rules */
		if (cnt > 0) {
			// fn lies in 0..cnt-1; the second pass repeats the same filter in the same order, so
			// it reaches exactly the counted rule.
			int fn = (int) (((double) cnt) * Math.random());
			cnt = 0;

			it = TheoryAccess.dynamicDBase(theoryManager).iterator();
			while (it.hasNext()) {
				ClauseInfo cl = (ClauseInfo) it.next();
				Struct c = TheoryAccess.getClause(cl);
				if (!c.getArg(1).toString().equals("true")) {
					if (TheoryAccess.getLibraryName(cl).equals("forwardRules")) {
						if (fn <= cnt++) {
							return c;
						}
					}
				}
			}
		}

		// Null when the forwardRules theory holds no clause with a body.
		return null;
	}

}
