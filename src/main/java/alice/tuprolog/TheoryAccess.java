package alice.tuprolog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * Gives lf.api.CPSLogic what it needs of the served tuProlog: theories loaded under a name, the
 * clauses of the dynamic and static databases with that name, and the sub-goal on which a failed
 * query fails.
 */

public class TheoryAccess {

	/* replaces the whole dynamic database by the clauses of t, loaded under the name */
	public static void setTheory(Prolog engine, Theory t, String name) throws InvalidTheoryException {
		engine.getTheoryManager().clear();
		addTheory(engine, t, name);
	}

	/* appends the clauses of t to the dynamic database, loaded under the name */
	public static void addTheory(Prolog engine, Theory t, String name) throws InvalidTheoryException {
		engine.getTheoryManager().consult(t, true, name);
	}

	public static ClauseDatabase dynamicDBase(TheoryManager tm) {
		return database(tm, "dynamicDBase");
	}

	/* library clauses whose head has the predicate of t */
	public static List<ClauseInfo> findStaticDB(TheoryManager tm, Term t) {
		return database(tm, "staticDBase").getPredicates(t);
	}

	static ClauseDatabase database(TheoryManager tm, String field) {
		try {
			Field f = TheoryManager.class.getDeclaredField(field);
			f.setAccessible(true);
			return (ClauseDatabase) f.get(tm);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Struct getClause(ClauseInfo c) {
		return c.getClause();
	}

	public static Struct getHead(ClauseInfo c) {
		return c.getHead();
	}

	public static SubGoalTree getBody(ClauseInfo c) {
		return c.getBody();
	}

	public static String getLibraryName(ClauseInfo c) {
		return c.getLibraryName();
	}

	/*
	 * The sub-goal on which a failed query fails, or null when the query succeeded. Each clause
	 * whose head unifies with the query is proven body goal by body goal, left to right; the first
	 * body goal that fails after the goals before it succeeded is the failing sub-goal of that
	 * clause, bound as the first proof of the goals before it left it. A failing primitive (a
	 * predicate evaluated in Java, such as is/2 or =/2) is a guard that rules the clause out;
	 * predicates of the libraries' theories are left to CPSLogic, which tells them apart in the
	 * static database. Of all clauses the one that got furthest gives the result, the first one on
	 * a tie.
	 */
	public static Term getFailedSubGoal(Prolog engine, SolveInfo info) {
		if (info.isSuccess())
			return null;

		List<List<String>> bodies = new ArrayList<List<String>>();
		try {
			SolveInfo c = engine.solve("clause(" + info.getQuery() + ",FailedSubGoalBody_).");
			while (c.isSuccess()) {
				List<String> goals = new ArrayList<String>();
				Term b = c.getTerm("FailedSubGoalBody_");
				while (b instanceof Struct && ((Struct) b).getName().equals(",") && ((Struct) b).getArity() == 2) {
					goals.add(((Struct) b).getArg(0).toString());
					b = ((Struct) b).getArg(1).getTerm();
				}
				goals.add(b.toString());
				bodies.add(goals);

				if (!engine.hasOpenAlternatives())
					break;
				c = engine.solveNext();
			}

			Term failed = null;
			int furthest = -1;
			for (List<String> goals : bodies) {
				String prefix = "";
				for (int i = 0; i < goals.size(); i++) {
					String conjunction = prefix + (i > 0 ? "," : "") + goals.get(i);
					if (engine.solve(conjunction + ".").isSuccess()) {
						prefix = conjunction;
						continue;
					}
					Struct g = (Struct) Term.createTerm(goals.get(i));
					if (!engine.getPrimitiveManager().containsTerm(g.getName(), g.getArity()) && i > furthest) {
						SolveInfo s = engine.solve("FailedSubGoal_ = (" + goals.get(i) + ")" + (i > 0 ? "," + prefix : "") + ".");
						failed = rename(s.getTerm("FailedSubGoal_"), new ArrayList<Var>());
						furthest = i;
					}
					break;
				}
			}
			return failed;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * copy of t whose variables without a name of their own are named _0, _1, ... in the order
	 * they appear, so that the same sub-goal is always written alike
	 */
	static Term rename(Term t, List<Var> vars) {
		t = t.getTerm();
		if (t instanceof Var) {
			Var v = (Var) t;
			if (!v.getName().startsWith("_"))
				return new Var(v.getName());
			int i = 0;
			while (i < vars.size() && vars.get(i) != v)
				i++;
			if (i == vars.size())
				vars.add(v);
			return new Var("_" + i);
		}
		if (t instanceof Struct && ((Struct) t).getArity() > 0) {
			Struct s = (Struct) t;
			Term[] args = new Term[s.getArity()];
			for (int i = 0; i < args.length; i++)
				args[i] = rename(s.getArg(i), vars);
			return new Struct(s.getName(), args);
		}
		return t;
	}
}
