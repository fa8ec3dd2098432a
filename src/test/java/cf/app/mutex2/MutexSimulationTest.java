package cf.app.mutex2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class MutexSimulationTest {

	@Test
	public void mutualExclusionHoldsWhenKnowledgeSpreadsFast() throws Exception {
		// knowledge goes over the world's links every 0.1 time units, well within the gaps
		// between the nodes' requests
		String out = SimRun.run(new MutexSimulation(), 3, 400, 0.1);
		assertEquals(3, SimRun.satisfied(out, "invariant"));
	}
}
