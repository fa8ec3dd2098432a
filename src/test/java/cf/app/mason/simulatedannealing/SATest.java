package cf.app.mason.simulatedannealing;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Param;
import cf.util.Log;

public class SATest {

	double maxTime;
	boolean enableMason, gui, realTime, useRealNetwork, cyberThread;
	PrintWriter stdout;

	@Before
	public void save() {
		maxTime = Param.MaxTime;
		enableMason = Param.EnableMason;
		gui = Param.GUI;
		realTime = Param.RealTime;
		useRealNetwork = Param.UseRealNetwork;
		cyberThread = Param.CyberThread;
		stdout = Log.stdout;
	}

	@After
	public void restore() {
		Param.MaxTime = maxTime;
		Param.EnableMason = enableMason;
		Param.GUI = gui;
		Param.RealTime = realTime;
		Param.UseRealNetwork = useRealNetwork;
		Param.CyberThread = cyberThread;
		Log.stdout = stdout;
	}

	@Test
	public void robotsTenApartHaveNoNeighbour() throws Exception {
		// As ./run cf.app.mason.simulatedannealing.SA EnableMason=true GUI=false MaxTime=5 does.
		// The robots start on a line 10 apart; the invariant counts only neighbours closer than 10,
		// and the robots spread out from there.
		StringWriter out = new StringWriter();
		Log.stdout = new PrintWriter(out, true);
		Param.EnableMason = true;
		Param.GUI = false;
		Param.MaxTime = 5;
		new SA().run();
		String s = out.toString();
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: false"));
	}
}
