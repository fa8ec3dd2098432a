package cf.app.net.swarm.mason;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.mason.MasonRun;

public class MasonSwarmSimulationTest {

	@Test
	public void tokenLoopsUntilTheValueLimitStopsIt() throws Exception {
		// As ./run cf.app.net.swarm.mason.MasonSwarmSimulation EnableMason=true GUI=false Verbosity=0 MaxTime=300 does.
		// RIPI and PIIF add 2 to the value each round; in round 7 the value 14 becomes 15 at PI, which PIIF
		// (value below 15 only) does not take on, so no token reaches IF and the loop stops.
		String s = MasonRun.run(new MasonSwarmSimulation(), 300);
		assertTrue(s, s.contains("looping to round 7 with value 14"));
		assertFalse(s, s.contains("looping to round 8"));
	}
}
