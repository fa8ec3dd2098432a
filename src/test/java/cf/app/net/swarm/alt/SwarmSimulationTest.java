package cf.app.net.swarm.alt;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Param;
import cf.util.Log;

public class SwarmSimulationTest {

	double maxTime;
	boolean enableMason, gui, realTime, useRealNetwork, cyberThread;
	int verbosity;
	PrintWriter stdout;
	PrintStream out;

	@Before
	public void save() {
		maxTime = Param.MaxTime;
		enableMason = Param.EnableMason;
		gui = Param.GUI;
		realTime = Param.RealTime;
		useRealNetwork = Param.UseRealNetwork;
		cyberThread = Param.CyberThread;
		verbosity = Param.Verbosity;
		stdout = Log.stdout;
		out = System.out;
	}

	@After
	public void restore() {
		Param.MaxTime = maxTime;
		Param.EnableMason = enableMason;
		Param.GUI = gui;
		Param.RealTime = realTime;
		Param.UseRealNetwork = useRealNetwork;
		Param.CyberThread = cyberThread;
		Param.Verbosity = verbosity;
		Log.stdout = stdout;
		System.setOut(out);
	}

	@Test
	public void robotsReachTheStartGoalAndTheTokenForksToG1OrG2() throws Exception {
		// As ./run cf.app.net.swarm.alt.SwarmSimulation EnableMason=true GUI=false Verbosity=0 MaxTime=1000 does,
		// cut short: the token at G0 sets the goal (100,100); once all seven robots stand still within 75 of it,
		// IF0 passes the location on and the nets go on to G1 or G2.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		Log.stdout = new PrintWriter(new StringWriter(), true);
		Param.EnableMason = true;
		Param.GUI = false;
		Param.Verbosity = 0;
		Param.MaxTime = 1000;
		new SwarmSimulation().run();
		String s = bytes.toString();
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
		String after = s.substring(goal.end());
		assertTrue(after, after.contains("RobotNode0@G1") || after.contains("RobotNode0@G2"));
	}
}
