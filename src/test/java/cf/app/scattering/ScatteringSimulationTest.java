/*
 * Runs ScatteringSimulation for one round with MaxTime 300 and default dissemination, and requires
 * the invariant reported satisfied in that execution.
 */
package cf.app.scattering;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class ScatteringSimulationTest {

	@Test
	public void noRobotIsIsolatedWhileTheyScatter() throws Exception {
		String out = SimRun.run(new ScatteringSimulation(), 1, 300, 0);
		assertEquals(1, SimRun.satisfied(out, "invariant"));
	}
}
