/*
 * Runs OptimizingSimulation for 3 rounds with MaxTime 300 and default dissemination, and requires
 * termination reported satisfied in all 3 executions.
 */
package cf.app.optimizing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class OptimizingSimulationTest {

	@Test
	public void everyNodeEndsWithTheBestSolution() throws Exception {
		String out = SimRun.run(new OptimizingSimulation(), 3, 300, 0);
		assertEquals(3, SimRun.satisfied(out, "termination"));
	}
}
