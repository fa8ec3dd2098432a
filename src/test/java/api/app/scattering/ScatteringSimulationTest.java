package api.app.scattering;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class ScatteringSimulationTest {

	@Test
	public void robotsSpreadAndSometimesLoseAllNeighbours() throws Exception {
		// All robots start at (0,0) and move while 3 or more are near, until time 1000.
		String out = SimRun.run(new ScatteringSimulation(), 10, 1.0);
		int k = SimRun.satisfied(out, "Invariant");
		assertTrue(out, 0 < k && k < 10);
	}
}
