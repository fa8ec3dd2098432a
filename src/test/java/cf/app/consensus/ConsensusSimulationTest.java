package cf.app.consensus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class ConsensusSimulationTest {

	@Test
	public void aTieMakesTheNodeChangeItsProposalUntilAllAgree() throws Exception {
		ConsensusSimulation engine = new ConsensusSimulation();
		// seed 3: the first two nodes propose 1 and 0, the second sees the tie and changes to 1,
		// then the third proposes 1
		String out = SimRun.run(() -> { engine.run(); return null; }, 1, 300, 0.1, 3);
		assertEquals(1, SimRun.satisfied(out, "termination"));
	}
}
