package cf.app.fishermutex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class MutexSimulationTest {

	@Test
	public void mutualExclusionHoldsWhenKnowledgeSpreadsFast() throws Exception {
		// knowledge goes over the world's links every 0.1 time units; with the seeded generator the
		// nodes request at distinct whole times (equal times would post equal-time claims, which
		// subsume each other)
		String out = SimRun.run(new MutexSimulation(), 1, 400, 0.1);
		assertEquals(1, SimRun.satisfied(out, "invariant"));
	}
}
