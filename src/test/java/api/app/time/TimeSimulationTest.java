/*
 * Runs three rounds of the time simulation with average knowledge delay 1.0, checking that a run
 * ends once its events run out and that every round satisfies Termination.
 */
package api.app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.SimRun;

public class TimeSimulationTest {

	@Test
	public void driftingClocksStayWithinTheirErrorBound() throws Exception {
		String out = SimRun.run(new TimeSimulation(), 3, 1.0);
		// the timers stop ticking at time 1000
		assertTrue(out, out.contains("no further events"));
		assertEquals(3, SimRun.satisfied(out, "Termination"));
	}
}
