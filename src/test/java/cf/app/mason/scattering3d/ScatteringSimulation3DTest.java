package cf.app.mason.scattering3d;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.common.Engine;
import cf.sim.mason.MasonRun;
import cf.sim.mason.devices.SimPosition3D;

import sim.util.Double3D;

public class ScatteringSimulation3DTest {

	@Test
	public void stackedRobotsScatterAndStayNearEachOther() throws Exception {
		// As ./run cf.app.mason.scattering3d.ScatteringSimulation3D EnableMason=true GUI=false Verbosity=0 MaxTime=5 does.
		// All robots start at (50,50,50) and take random steps of at most 1 per axis.
		String s = MasonRun.run(new ScatteringSimulation3D(), 5);
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: true"));
		ScatteringWorld3D world = (ScatteringWorld3D) Engine.simworld;
		boolean moved = false;
		for (SimPosition3D p : world.pos) {
			Double3D l = world.environment.getObjectLocation(p);
			if (p.posz() != 50) {
				moved = true;
				assertTrue(l.x == p.posx() && l.y == p.posy() && l.z == p.posz());
			}
		}
		assertTrue(moved);
	}
}
