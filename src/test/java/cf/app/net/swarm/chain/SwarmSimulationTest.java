package cf.app.net.swarm.chain;

import static cf.app.net.swarm.alt.SwarmSimulationTest.afterStartGoal;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.mason.MasonRun;

public class SwarmSimulationTest {

	@Test
	public void robotsReachTheStartGoalAndTheTokenGoesOnToG2() throws Exception {
		// As ./run cf.app.net.swarm.chain.SwarmSimulation EnableMason=true GUI=false Verbosity=0 MaxTime=1000 does,
		// cut short: the token at G0 sets the goal (100,100); once all seven robots stand still within 75 of it,
		// IF1 passes the location on and the nets go on to G2 (100,400).
		String after = afterStartGoal(MasonRun.run(new SwarmSimulation(), 1000));
		assertTrue(after, after.contains("RobotNode0@G2"));
	}
}
