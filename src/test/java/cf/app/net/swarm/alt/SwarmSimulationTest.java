package cf.app.net.swarm.alt;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cf.sim.mason.MasonRun;

public class SwarmSimulationTest {

	/**
	 * Checks that the token at G0 set the goal (100,100) and that all seven robots stood within 75 of it
	 * when it was reached; returns what was printed afterwards.
	 */
	public static String afterStartGoal(String s) {
		assertTrue(s, s.contains("RobotNode0@G0"));
		Matcher goal = Pattern.compile("goal 100\\.0 100\\.0 reached at time [0-9.]+\n((\t\\S+ \\S+ \\S+\n)+)").matcher(s);
		assertTrue(s, goal.find());
		// the reporting robot and the six others it knows, each within 75 of the goal; the reporter checks
		// itself after its last step (below 2.5) but prints where it stood before
		String[] robots = goal.group(1).trim().split("\n");
		assertTrue(goal.group(1), robots.length == 7);
		for (String r : robots) {
			String[] f = r.trim().split(" ");
			assertTrue(r, Math.hypot(Double.parseDouble(f[1]) - 100, Double.parseDouble(f[2]) - 100) < 77.5);
		}
		return s.substring(goal.end());
	}

	@Test
	public void robotsReachTheStartGoalAndTheTokenForksToG1OrG2() throws Exception {
		// As ./run cf.app.net.swarm.alt.SwarmSimulation EnableMason=true GUI=false Verbosity=0 MaxTime=1000 does,
		// cut short: the token at G0 sets the goal (100,100); once all seven robots stand still within 75 of it,
		// IF0 passes the location on and the nets go on to G1 or G2.
		String after = afterStartGoal(MasonRun.run(new SwarmSimulation(), 1000));
		assertTrue(after, after.contains("RobotNode0@G1") || after.contains("RobotNode0@G2"));
	}
}
