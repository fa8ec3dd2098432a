package api.app.oldnet;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import api.Dist;
import api.SimEngine;
import api.SimNode;
import api.SimWorld;

/**
 * Runs one round of the old net executor the way SimEngine.run() does.
 */
public class NetExecSimulationTest {

	private Dist dist;

	@Before
	public void setUp() {
		new File("logging").mkdirs();
		dist = Dist.dist;
		Dist.dist = new Dist(1);
	}

	@After
	public void tearDown() {
		Dist.dist = dist;
	}

	@Test
	public void chainLoopEndsWithValueTenAtI() throws Exception {
		NetExecSimulation engine = new NetExecSimulation();
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld world = engine.createSimWorld();
		world.initialize();
		engine.run(world, true);
		SimEngine.endRound();
		// each token replaces the one it was made from, so one token is left
		SimNode node = (SimNode) world.allModels().get(0);
		assertEquals(1, node.kb().size());
		ChainToken tk = (ChainToken) node.kb().get(0);
		assertEquals("I", tk.place.name);
		assertEquals(10, tk.value);
		NetExecApp app = (NetExecApp) node.allApplications().get(0);
		assertEquals(5, app.IA.firings);
	}
}
