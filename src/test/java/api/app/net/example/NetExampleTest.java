package api.app.net.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import api.ApplicationKnowledge;
import api.Dist;
import api.Param;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;
import api.app.net.framework.Token;
import api.app.net.token.ValueToken;

/**
 * Runs one round of each net example the way SimEngine.run() does and checks the tokens the nodes
 * hold at the end.
 */
public class NetExampleTest {

	private double maxTime;
	private Dist dist;

	@Before
	public void setUp() {
		new File("logging").mkdirs();
		maxTime = Param.MaxTime;
		dist = Dist.dist;
		Dist.dist = new Dist(1);
	}

	@After
	public void tearDown() {
		Param.MaxTime = maxTime;
		Dist.dist = dist;
	}

	private List<List<Token>> run(SimEngine engine) throws Exception {
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld world = engine.createSimWorld();
		world.initialize();
		engine.run(world, true);
		SimEngine.endRound();
		List<List<Token>> r = new ArrayList<List<Token>>();
		for (SimModel m : world.allModels()) {
			List<Token> tokens = new ArrayList<Token>();
			for (ApplicationKnowledge k : ((SimNode) m).kb())
				tokens.add((Token) k);
			r.add(tokens);
		}
		return r;
	}

	@Test
	public void loopNetStopsInRoundTwoWhenTheSumReachesTen() throws Exception {
		// rounds 0 and 1 give 3 and 9 at I; round 2 duplicates 9 into B(10) and A, and INC makes C(11)
		List<Token> tokens = run(new NetSampleSimulation()).get(0);
		assertEquals(2, tokens.size());
		for (Token tk : tokens) {
			assertEquals(2, tk.round());
			ValueToken v = (ValueToken) tk;
			assertEquals(v.place().name().equals("B") ? 10 : 11, v.value);
		}
	}

	@Test
	public void mutexTokensMoveOnToO() throws Exception {
		Param.MaxTime = 200;
		for (List<Token> tokens : run(new MutexSimulation())) {
			assertTrue(tokens.size() >= 1);
			for (Token tk : tokens)
				assertEquals("O", tk.place().name());
		}
	}

	@Test
	public void optimizingNetKeepsOneTokenWithTheLowestSample() throws Exception {
		Param.MaxTime = 50;
		List<List<Token>> nodes = run(new OptimizingSimulation());
		double lowest = 1.0;
		for (List<Token> tokens : nodes) {
			assertEquals(1, tokens.size());
			lowest = Math.min(lowest, ((OptimizingToken) tokens.get(0)).sample);
		}
		// every node started from its own sample; the best one found has reached all of them
		for (List<Token> tokens : nodes)
			assertEquals(lowest, ((OptimizingToken) tokens.get(0)).sample, 0.0);
	}
}
