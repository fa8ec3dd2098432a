package api.app.consensus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class ConsensusSimulationTest {

	@Test
	public void tieFlippingReachesAgreementInSomeRounds() throws Exception {
		// Proposals only change on a tie, so 3 nodes agree only when the ties happen to settle it.
		String out = SimRun.run(new ConsensusSimulation(), 20, 1.0);
		int k = SimRun.satisfied(out, "Termination");
		assertTrue(out, 0 < k && k < 20);
	}
}
