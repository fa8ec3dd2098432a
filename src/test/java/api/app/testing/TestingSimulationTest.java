package api.app.testing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class TestingSimulationTest {

	@Test
	public void tickingAppRunsUntilMaxTime() throws Exception {
		// One event at each time 0, 1, ..., 10000 (the default MaxTime); the next one is past it.
		String out = SimRun.run(new TestingSimulation(), 1, 1.0);
		assertTrue(out, out.contains("Events processed: 10001 - maximum simulation time reached"));
	}
}
