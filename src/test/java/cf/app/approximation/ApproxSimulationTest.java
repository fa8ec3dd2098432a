package cf.app.approximation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.SimRun;

public class ApproxSimulationTest {

	@Test
	public void genericApproxRunEstimatesMutualExclusion() throws Exception {
		ApproxSimulation engine = new ApproxSimulation();
		// epsilon 0.5, delta 0.5: ceil(ln(4) / 0.5) = 3 rounds; knowledge spreads fast, so every
		// round keeps mutual exclusion
		String out = SimRun.run(() -> { engine.generic_approx_run(0.5, 0.5); return null; }, 1, 400, 0.1);
		assertTrue(out, out.contains("epsilon: 0.5, delta: 0.5 => rounds: 3"));
		assertEquals(3, SimRun.satisfied(out, "invariant"));
	}
}
