package cf.app.net.swarm.mason;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Param;
import cf.util.Log;

public class MasonSwarmSimulationTest {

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
	public void tokenLoopsUntilTheValueLimitStopsIt() throws Exception {
		// As ./run cf.app.net.swarm.mason.MasonSwarmSimulation EnableMason=true GUI=false Verbosity=0 MaxTime=300 does.
		// RIPI and PIIF add 2 to the value each round; in round 7 the value 14 becomes 15 at PI, which PIIF
		// (value below 15 only) does not take on, so no token reaches IF and the loop stops.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		Log.stdout = new PrintWriter(new StringWriter(), true);
		Param.EnableMason = true;
		Param.GUI = false;
		Param.Verbosity = 0;
		Param.MaxTime = 300;
		new MasonSwarmSimulation().run();
		String s = bytes.toString();
		assertTrue(s, s.contains("looping to round 7 with value 14"));
		assertFalse(s, s.contains("looping to round 8"));
	}
}
