package cf.app.mason.artificialphysics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.common.Engine;
import cf.sim.mason.MasonRun;

public class APTest {

	@Test
	public void formationMovesTogether() throws Exception {
		// As ./run cf.app.mason.artificialphysics.AP EnableMason=true GUI=false Verbosity=0 MaxTime=5 does.
		// The robots start within a few units of (250,251) and are pulled to the goal as one
		// formation, so every robot keeps a neighbour within 10.
		String s = MasonRun.run(new AP(), 5);
		assertTrue(s, s.contains("maximum simulation time reached"));
		assertTrue(s, s.contains("Invariant Property satisfied: true"));
		ArtificialPhysicsWorld world = (ArtificialPhysicsWorld) Engine.simworld;
		double travelled = 0;
		for (ArtificialPhysicsApp a : world.app)
			travelled += Math.abs(a.posx() - 250) + Math.abs(a.posy() - 251);
		assertTrue(travelled > 0);
	}
}
