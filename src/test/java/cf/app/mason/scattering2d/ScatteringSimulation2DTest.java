package cf.app.mason.scattering2d;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.common.Engine;
import cf.sim.mason.MasonRun;
import cf.sim.mason.devices.SimPosition2D;

import sim.util.Double2D;

public class ScatteringSimulation2DTest {

	@Test
	public void stackedRobotsScatterAndStayNearEachOther() throws Exception {
		// As ./run cf.app.mason.scattering2d.ScatteringSimulation2D EnableMason=true GUI=false Verbosity=0 MaxTime=5 does.
		// All robots start at (250,250) and take random steps of at most 1 per axis, so after 5
		// time units each still has another robot within 10, and the Mason field follows the moves.
		String s = MasonRun.run(new ScatteringSimulation2D(), 5);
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
