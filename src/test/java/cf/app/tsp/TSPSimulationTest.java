/*
 * Runs TSPSimulation on a five-city file in the working directory with MaxTime 300 and System.out
 * captured. It then checks the printout and result file of each of the three nodes OptNode0 to
 * OptNode2, and counts the .dot and .gif files they leave. Param values are saved before and
 * restored after, and the city file and every Result_OptNode and mtsp_sol_OptNode file are
 * deleted.
 */
package cf.app.tsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TSPSimulationTest {

	File cityFile = new File("a280.random.tsp");
	double maxTime;
	boolean realTime, cyberThread, useRealNetwork;

	@Before
	public void saveParam() {
		maxTime = Param.MaxTime;
		realTime = Param.RealTime;
		cyberThread = Param.CyberThread;
		useRealNetwork = Param.UseRealNetwork;
	}

	@After
	public void cleanUp() {
		Param.MaxTime = maxTime;
		Param.RealTime = realTime;
		Param.CyberThread = cyberThread;
		Param.UseRealNetwork = useRealNetwork;
		cityFile.delete();
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith("Result_OptNode") || f.getName().startsWith("mtsp_sol_OptNode"))
				f.delete();
	}

	/**
	 * Counts the mtsp_sol_OptNode files in the working directory whose names end with the given
	 * suffix.
	 */
	static int count(String suffix) {
		int c = 0;
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith("mtsp_sol_OptNode") && f.getName().endsWith(suffix))
				c++;
		return c;
	}

	@Test
	public void eachNodeWritesItsBestToursAndGraphs() throws Exception {
		// a small city file keeps each QEA step short
		FileWriter w = new FileWriter(cityFile);
		// Five cities in the "index x y" form GenTest checks, with coordinates in the same 100 to
		// 150 range.
		w.write("0 110.0 120.0\n1 140.0 105.0\n2 130.0 145.0\n3 105.0 140.0\n4 125.0 125.0\n");
		w.close();
		Param.MaxTime = 300;

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new TSPSimulation().run();
		} finally {
			System.setOut(out);
		}

		String printed = buf.toString();
		for (int i = 0; i < 3; i++) {
			// Each of the three nodes must print that it ran 5 steps.
			assertTrue(printed.contains("OptNode" + i + " # of step : 5"));
			List<String> result = Files.readAllLines(new File("Result_OptNode" + i + "_1").toPath());
			assertEquals("5 succeded step", result.get(2));
			// Result_OptNode<i>_1 must have 9 lines, its third reporting 5 succeeded steps.
			assertEquals(4 + 5, result.size());
		}
		// 15 is 3 nodes times 5 steps.
		assertEquals(15, count(".dot"));
		// neato runs in the background; wait for its gifs (the engine leaves this thread interrupted)
		Thread.interrupted();
		// Polls up to 100 times, 100 ms apart (about 10 s), and stops early once all 15 gifs
		// exist; without the flag cleared above, Thread.sleep would throw InterruptedException at
		// once.
		for (int t = 0; t < 100 && count(".gif") < 15; t++)
			Thread.sleep(100);
		assertEquals(15, count(".gif"));
	}
}
