/*
 * Runs CorroborationSimulation once for 200 time units and expects one satisfied termination
 * report in SimRun's output.
 */
package cf.app.corroboration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cf.sim.SimRun;

public class CorroborationSimulationTest {

	@Test
	public void theDetectableBeaconIsConfirmedByCorroboratingSensors() throws Exception {
		String out = SimRun.run(new CorroborationSimulation(), 1, 200, 0);
		assertEquals(1, SimRun.satisfied(out, "termination"));
	}
}
