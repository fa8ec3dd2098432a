package api.app.mutex3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import api.SimRun;

public class MutexSimulationTest {

	@Test
	public void requestCountingKeepsMutualExclusionWhenKnowledgeIsInstant() throws Exception {
		// With AvgDelay=0 every request reaches all nodes before any acquire check runs.
		String out = SimRun.run(new MutexSimulation(), 10, 0.0);
		assertEquals(10, SimRun.satisfied(out, "Invariant"));
	}
}
