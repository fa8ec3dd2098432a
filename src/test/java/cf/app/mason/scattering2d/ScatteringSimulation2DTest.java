package cf.app.mason.scattering2d;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.mason.devices.SimPosition2D;
import cf.util.Log;

import sim.util.Double2D;

public class ScatteringSimulation2DTest {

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
	public void stackedRobotsScatterAndStayNearEachOther() throws Exception {
		// As ./run cf.app.mason.scattering2d.ScatteringSimulation2D EnableMason=true GUI=false MaxTime=5 does.
		// All robots start at (250,250) and take random steps of at most 1 per axis, so after 5
		// time units each still has another robot within 10, and the Mason field follows the moves.
		StringWriter out = new StringWriter();
		Log.stdout = new PrintWriter(out, true);
		Param.EnableMason = true;
		Param.GUI = false;
		Param.MaxTime = 5;
		new ScatteringSimulation2D().run();
		String s = out.toString();
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: true"));
		ScatteringWorld2D world = (ScatteringWorld2D) Engine.simworld;
		boolean moved = false;
		for (SimPosition2D p : world.pos) {
			Double2D l = world.environment.getObjectLocation(p);
			if (p.posx() != 250 || p.posy() != 250) {
				moved = true;
				assertTrue(l.x == p.posx() && l.y == p.posy());
			}
		}
		assertTrue(moved);
	}
}
