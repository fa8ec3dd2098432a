package api.app.adaptivemutex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class MutexSimulationTest {

	@Test
	public void nodesKeepCompetingUntilAViolationOrMaxTime() throws Exception {
		// Every release restarts the request cycle, so the queue never runs dry; the protocol
		// accepts a failure rate, so some round meets a violation.
		String out = SimRun.run(new MutexSimulation(), 5, 1.0);
		assertFalse(out, out.contains("no further events"));
		assertTrue(out, out.contains("- invariant violation"));
		assertTrue(out, SimRun.satisfied(out, "Invariant") < 5);
	}
}
