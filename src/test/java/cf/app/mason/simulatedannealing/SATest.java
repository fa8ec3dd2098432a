package cf.app.mason.simulatedannealing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.mason.MasonRun;

public class SATest {

	@Test
	public void robotsTenApartHaveNoNeighbour() throws Exception {
		// As ./run cf.app.mason.simulatedannealing.SA EnableMason=true GUI=false Verbosity=0 MaxTime=5 does.
		// The robots start on a line 10 apart; the invariant counts only neighbours closer than 10,
		// and the robots spread out from there.
		String s = MasonRun.run(new SA(), 5);
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: false"));
	}
}
