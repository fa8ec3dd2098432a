package api.app.fishermutex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import api.SimRun;

public class MutexSimulationTest {

	@Test
	public void ownerCheckIsSafeWhenKnowledgeArrivesWithinHalfTheDelay() throws Exception {
		// AvgDelay=0.25 gives delays below 0.5: a competing claim reaches the first claimant before
		// its check Delay=1 later.
		String out = SimRun.run(new MutexSimulation(), 10, 0.25);
		assertEquals(10, SimRun.satisfied(out, "Invariant"));
	}
}
