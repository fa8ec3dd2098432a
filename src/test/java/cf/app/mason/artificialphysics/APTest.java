package cf.app.mason.artificialphysics;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Engine;
import cf.common.Param;
import cf.util.Log;

public class APTest {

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
	public void formationMovesTogether() throws Exception {
		// As ./run cf.app.mason.artificialphysics.AP EnableMason=true GUI=false MaxTime=5 does.
		// The robots start within a few units of (250,251) and are pulled to the goal as one
		// formation, so every robot keeps a neighbour within 10.
		StringWriter out = new StringWriter();
		Log.stdout = new PrintWriter(out, true);
		Param.EnableMason = true;
		Param.GUI = false;
		Param.MaxTime = 5;
		new AP().run();
		String s = out.toString();
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: true"));
		ArtificialPhysicsWorld world = (ArtificialPhysicsWorld) Engine.simworld;
		double travelled = 0;
		for (ArtificialPhysicsApp a : world.app)
			travelled += Math.abs(a.posx() - 250) + Math.abs(a.posy() - 251);
		assertTrue(travelled > 0);
	}
}
