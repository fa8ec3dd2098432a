package api.app.altmutex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class MutexSimulationTest {

	@Test
	public void tokenWithoutCheckIsOnlySometimesSafe() throws Exception {
		// A node takes the token as soon as it sees one, so two nodes requesting within the
		// knowledge delay both enter.
		String out = SimRun.run(new MutexSimulation(), 20, 1.0);
		int k = SimRun.satisfied(out, "Invariant");
		assertTrue(out, 0 < k && k < 20);
	}
}
