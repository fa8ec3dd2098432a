package api.app.fractionated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import api.SimRun;

public class FractionatedSimulationTest {

	@Test
	public void controllersAgreeOnAProposalForEveryRobot() throws Exception {
		// A tie between the two robots' proposals is broken by flipping one of them.
		String out = SimRun.run(new FractionatedSimulation(), 10, 1.0);
		assertEquals(10, SimRun.satisfied(out, "Termination"));
	}
}
