package cf.app.competition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class CompetitionSimulationTest {

	@Test
	public void onlyTheFirstNodeComputesWhenTheResultSpreadsFast() throws Exception {
		// seed 1: the competing nodes schedule their computations at different times, and the
		// later ones find the result already available
		String out = SimRun.run(new CompetitionSimulation(), 1, 300, 0.1);
		assertEquals(1, SimRun.satisfied(out, "termination"));
	}
}
