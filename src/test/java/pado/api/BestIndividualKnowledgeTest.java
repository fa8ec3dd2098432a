/*
 * Builds BestIndividualKnowledge values and checks which one replaces another and how each logs
 * itself. app gives a stub creator whose name and log texts are the given string. knowledge wraps
 * a single minimised distance in an Individual, or marks it INFEASIBLE when the distance is null.
 */
package pado.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.opt4j.core.Individual;
import org.opt4j.core.Objective;
import org.opt4j.core.Objective.Sign;
import org.opt4j.core.Objectives;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class BestIndividualKnowledgeTest {

	static CyberApplication app(final String name) {
		return new CyberApplication() {
			public String name() { return name; }
			public double time() { return 1.0; }
			public void initialize() {}
			public void handleEvent(ApplicationEvent event) {}
			public void handleKnowledge(ApplicationKnowledge knew) {}
			public void handleKnowledgeExpired(ApplicationKnowledge k) {}
			public String logRepShort() { return name; }
			public String logRepLong() { return name; }
		};
	}

	static BestIndividualKnowledge knowledge(String creator, Double distance) {
		Individual i = new Individual() {};
		Objectives o = new Objectives();
		// A null distance cannot go through the numeric add, so the objective is declared with
		// Sign.MIN and given Objective.INFEASIBLE directly.
		if (distance == null) o.add(new Objective("distance", Sign.MIN), Objective.INFEASIBLE);
		else o.add("distance", Sign.MIN, distance);
		i.setObjectives(o);
		// The -1 passed here is what the long log shows as "(id:-1)".
		return new BestIndividualKnowledge(app(creator), 600, i, -1);
	}

	@Test
	public void onlyABetterIndividualReplacesAndInfeasibleOnesLogSo() {
		BestIndividualKnowledge shorter = knowledge("node1", 100.0);
		BestIndividualKnowledge longer = knowledge("node2", 200.0);
		// Distance is minimised, so 100.0 beats 200.0; the longer one must not replace the
		// shorter.
		assertTrue(shorter.replaces(longer));
		assertFalse(longer.replaces(shorter));
		assertTrue(shorter.logRepLong().endsWith("by node1 (id:-1) distance(MIN)=100.0 "));
		assertEquals("INFEASIBLE", knowledge("node1", null).logRepLong());
	}
}
