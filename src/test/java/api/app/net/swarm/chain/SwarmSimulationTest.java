package api.app.net.swarm.chain;

import static api.app.net.swarm.alt.SwarmSimulationTest.afterStartGoal;
import static api.app.net.swarm.alt.SwarmSimulationTest.run;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwarmSimulationTest {

	@Test
	public void robotsReachTheStartGoalAndTheTokenGoesOnToG1() throws Exception {
		// As ./run api.app.net.swarm.chain.SwarmSimulation Verbosity=0 MaxTime=1000 does, cut short: the token
		// at I sets the goal (100,100); once all seven robots stand still within 75 of it, IF0 passes the
		// location on and the nets go on to G1 (100,400).
		String s = run(new SwarmSimulation(), 1000);
		assertTrue(s, s.contains("RobotNode0 place I"));
		String after = afterStartGoal(s);
		assertTrue(after, after.contains("RobotNode0 place G1"));
	}
}
