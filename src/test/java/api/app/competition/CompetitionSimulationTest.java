package api.app.competition;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class CompetitionSimulationTest {

	@Test
	public void usuallyOnlyOneNodeComputesTheTask() throws Exception {
		// Nodes whose random waits fall within the knowledge delay of each other both compute.
		String out = SimRun.run(new CompetitionSimulation(), 20, 1.0);
		int k = SimRun.satisfied(out, "Termination");
		assertTrue(out, 0 < k && k < 20);
	}
}
