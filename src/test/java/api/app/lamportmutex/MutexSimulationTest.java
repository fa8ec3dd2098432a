package api.app.lamportmutex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import api.SimRun;

public class MutexSimulationTest {

	@Test
	public void fastMutexIsSafeWithDefaultDelays() throws Exception {
		// AcquireDelay=200 is far above the knowledge delays (below 2).
		String out = SimRun.run(new MutexSimulation(), 10, 1.0);
		assertEquals(10, SimRun.satisfied(out, "Invariant"));
	}
}
