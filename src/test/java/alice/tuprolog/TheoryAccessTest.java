package alice.tuprolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TheoryAccessTest {

	Prolog engine(String theory) throws Exception {
		Prolog p = new Prolog(new String[] { "alice.tuprolog.lib.BasicLibrary" });
		TheoryAccess.setTheory(p, new Theory(theory), "backwardRules");
		return p;
	}

	@Test
	public void failedSubGoalComesFromTheClauseThatGotFurthest() throws Exception {
		// The first clause fails at once on position(_,C,b); the second gets to its fourth goal,
		// bound by the goals before it, with its own unbound variable renamed.
		Prolog p = engine("snapshot(W,I) :- position(_,C,W), takesnapshot(W,C).\n"
				+ "snapshot(W,I) :- \\+ position(_,_,W), position(_,C,P), next(P,W,Q), move(C,P,Q,T).\n"
				+ "position(1,r1,a).\n" + "next(a,b,b).\n");
		SolveInfo info = p.solve("snapshot(b,I).");
		assertEquals("move(r1,a,b,_0)", TheoryAccess.getFailedSubGoal(p, info).toString());
	}

	@Test
	public void failingPrimitiveRulesTheClauseOut() throws Exception {
		Prolog p = engine("f(N) :- M is N - 1, M = 0, g(N).\n");
		assertNull(TheoryAccess.getFailedSubGoal(p, p.solve("f(2).")));
		assertEquals("g(1)", TheoryAccess.getFailedSubGoal(p, p.solve("f(1).")).toString());
	}
}
