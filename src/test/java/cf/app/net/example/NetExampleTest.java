/*
 * Tests the net example in four ways. One starts a separate engine process on loopback and checks
 * its output and trace files. Two run simulations in this JVM and inspect the tokens left in the
 * last registered net of their class. The last writes a token to bytes and reads it back after a
 * second world has registered its own nets. Param settings and Log.stdout are saved before each
 * test and put back after, so that a test or the engine it runs does not change later tests.
 */
package cf.app.net.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;
import cf.api.ApplicationKnowledge;
import cf.app.net.framework.History;
import cf.app.net.framework.NetRegistry;
import cf.app.net.framework.Token;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.util.Log;

public class NetExampleTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Param values captured by save() and written back by restore().
	 */
	double maxTime;
	boolean realTime, useRealNetwork, cyberThread;
	PrintWriter stdout;
	/**
	 * Log.stdout writes here during each test instead of to the console.
	 */
	StringWriter out = new StringWriter();

	@Before
	public void save() {
		// Makes sure a logging directory exists in the working directory before any in-process
		// engine runs.
		new File("logging").mkdirs();
		maxTime = Param.MaxTime;
		realTime = Param.RealTime;
		useRealNetwork = Param.UseRealNetwork;
		cyberThread = Param.CyberThread;
		stdout = Log.stdout;
		// Autoflush is on, so every println reaches the StringWriter at once.
		Log.stdout = new PrintWriter(out, true);
	}

	@After
	public void restore() {
		Param.MaxTime = maxTime;
		Param.RealTime = realTime;
		Param.UseRealNetwork = useRealNetwork;
		Param.CyberThread = cyberThread;
		Log.stdout = stdout;
	}

	// the tokens known to the last node whose net of the given class was created
	List<Token> tokens(Class<?> net) {
		// Only Token entries of the net's knowledge base are kept; other ApplicationKnowledge is
		// skipped, so an empty list means the net holds no tokens.
		List<Token> r = new ArrayList<Token>();
		for (ApplicationKnowledge k : NetRegistry.getNet(net.getName()).kb())
			if (k instanceof Token) r.add((Token)k);
		return r;
	}

	@Test
	public void loopNetOnFourRealNodesStopsInRoundTwo() throws Exception {
		// as "cd jobs/net-example && ../../run cf.app.net.example.NetSampleEngine Loopback=true MaxTime=20",
		// ten times faster
		File work = dir.getRoot();
		// Gives the engine process a neighbor list that names only the loopback address.
		Files.write(new File(work, "neighbors.txt").toPath(), "127.0.0.1\n".getBytes());
		File outFile = new File(work, "engine.out");
		// Ports 7450-7459 are kept apart from the ranges the other tests here use (7410-7419 and
		// 7460-7469), so engines started close together do not fight over a port.
		Process p = LauncherProcess.start(work, outFile, "cf.app.net.example.NetSampleEngine", "Loopback=true", "MaxTime=40",
				"SpeedUp=10", "LocalPortMin=7450", "LocalPortMax=7459");
		try {
			// waitFor with a timeout returns false if the process is still running after 30 s,
			// which fails the test; finally destroys the process either way so that no engine is
			// left holding the ports.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p.destroy();
		}
		// The launcher sent the process output to outFile, so the checks read that file and not
		// this JVM's streams.
		String s = LauncherProcess.read(outFile);
		assertTrue(s, s.contains("ValueToken looping to round 2 with value 9 through transition LOOP"));
		assertTrue(s, s.contains("done"));
		// Ends up holding the final "new marking" line of the last trace file visited; the order
		// of listFiles decides which file that is.
		String last = null;
		for (File f : new File(work, "logging").listFiles())
			if (f.getName().startsWith("trace-"))
				for (String line : Files.readAllLines(f.toPath()))
					if (line.contains("new marking: ")) last = line;
		// round 2: B holds 10, C holds 11, and ADD may not fire on 11
		assertTrue(last, last.matches(".*new marking: B\\[[^ ]*,2,[^ ]*\\]\\[.*\\]\\(10\\) C\\[[^ ]*,2,.*\\]\\(11\\)$"));
	}

	/**
	 * Requires at least one MutexNet token after MaxTime 30 and all of them in place O.
	 */
	@Test
	public void mutexTokensMoveOnToO() throws Exception {
		// as ./run cf.app.net.example.MutexSimulation MaxTime=30
		Param.MaxTime = 30;
		new MutexSimulation().run();
		// Reads the MutexNet registered last, which is the one the simulation built.
		List<Token> tokens = tokens(MutexNet.class);
		assertTrue(tokens.size() >= 1);
		for (Token tk : tokens)
			assertEquals("O", tk.place().name());
	}

	@Test
	public void optimizingNetKeepsOneTokenWithTheLowestSample() throws Exception {
		// as ./run cf.app.net.example.OptimizingSimulation MaxTime=100
		Param.MaxTime = 100;
		// Sample values are printed to System.out rather than Log.stdout, so System.out is
		// captured for the run.
		PrintStream sysout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new OptimizingSimulation().run();
		} finally {
			// Restored in finally, so a failing run does not leave System.out captured for later
			// tests.
			System.setOut(sysout);
		}
		List<Token> tokens = tokens(OptimizingNet.class);
		// Exactly one token must remain in the optimizing net.
		assertEquals(1, tokens.size());
		double sample = ((OptimizingToken)tokens.get(0)).sample;
		String s = printed.toString();
		// The kept token's sample must be among the printed values.
		assertTrue(s, s.contains("sees new token value: " + sample));
		// Each printed value must be at least the kept sample, so the kept one is the lowest seen;
		// the value is the text after the last space, e.g. "sees new token value: 3.5" gives 3.5.
		for (String line : s.split("\n"))
			if (line.contains("sees new token value: "))
				assertTrue(line, Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1)) >= sample);
	}

	@Test
	public void tokenReadFromAnotherEngineIsBoundToANetOfItsKindHere() throws Exception {
		// The worlds are built and the token is read between beginRound and endRound.
		SimEngine.beginRound();
		SimEngine.initialize();
		new MutexWorld();
		MutexNet sender = (MutexNet)NetRegistry.getNet(MutexNet.class.getName());
		MutexToken tk = new MutexToken(sender, sender.C, 0, 0.0);
		tk.history = new History();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream o = new ObjectOutputStream(bytes);
		o.writeObject(tk);
		o.close();
		// the receiving engine has its own nets
		new MutexWorld();
		// The second MutexWorld registers a new MutexNet, which replaces the sender for this
		// lookup (checked unequal at 149).
		MutexNet receiver = (MutexNet)NetRegistry.getNet(MutexNet.class.getName());
		// Reading happens after the receiver is registered, and the assertion below requires the
		// copy's place to be the receiver's C by identity, not the sender's.
		Token read = (Token)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		SimEngine.endRound();
		assertTrue(receiver != sender);
		assertSame(receiver.C, read.place());
		// the copy from the other engine violates exclusion with a token in C here
		assertTrue(read.violation(new MutexToken(receiver, receiver.C, 0, 0.0)));
	}
}
