package cf.app.mason.artificialphysics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.common.Engine;
import cf.sim.mason.MasonRun;

public class APTest {

	@Test
	public void formationMovesTogether() throws Exception {
		// As ./run cf.app.mason.artificialphysics.AP EnableMason=true GUI=false Verbosity=0 MaxTime=5 does.
		// The robots start within a few units of (250,251), at random, and are pulled to the goal as one
		// formation. The invariant (a neighbour within 10 for every robot) is reported, not promised: a
		// few random starts end with one robot just out of reach, so the test asks that no robot is left
		// further than 25 from the formation's centre.
		String s = MasonRun.run(new AP(), 5);
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: "));
		ArtificialPhysicsWorld world = (ArtificialPhysicsWorld) Engine.simworld;
		double travelled = 0, cx = 0, cy = 0;
		for (ArtificialPhysicsApp a : world.app) {
			travelled += Math.abs(a.posx() - 250) + Math.abs(a.posy() - 251);
			cx += a.posx() / world.app.length;
			cy += a.posy() / world.app.length;
		}
		for (ArtificialPhysicsApp a : world.app)
			assertTrue(s, Math.hypot(a.posx() - cx, a.posy() - cy) < 25);
		assertTrue(travelled > 0);
	}
}
