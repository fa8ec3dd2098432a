package cf.real.ardrone.devices.program;

import cf.real.RealEngine;
import cf.real.RealNode;
import cf.real.RealWorld;

/**
 * Runs TestProgram through an Executor on one node, without a drone.
 */
class TestEngine extends RealEngine {

	public RealWorld createRealWorld() {
		RealWorld world = new RealWorld();
		RealNode node = new RealNode(world, "testNode");
		world.setNetworkNode(node);
		new TestApp(node);
		return world;
	}
}
