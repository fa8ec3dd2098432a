package pado.app.tsp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * "cd jobs/pado-tsp && ../../run pado.app.tsp.PADOLauncher Loopback=true" with the shipped param
 * file, cut to 200 generations, every archive member shared and no GUI, run as two programs (two
 * nodes and one node): the nodes print their best tour length each sharing period, post their
 * best tours, take in each other's and get the better tours of the other program, and end.
 */
public class PADOLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	Process start(File wd, String threads) throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-tsp/param"));
		param.set(0, threads);	// NUM_THREADS
		param.set(3, "200");	// GENERATION_LIMIT
		param.set(11, "1.0");	// SHARING_PRBOBABILITY
		param.set(16, "0");	// GUI
		Files.write(new File(wd, "param").toPath(), param);
		return LauncherProcess.start(wd, new File(wd, "out.txt"), "pado.app.tsp.PADOLauncher", "Loopback=true", "MaxTime=60",
				"LocalPortMin=7440", "LocalPortMax=7441");
	}

	static String trace(File wd) throws Exception {
		String trace = "";
		for (File f : new File(wd, "logging").listFiles()) trace += LauncherProcess.read(f);
		return trace;
	}

	/** the id of the engine of node1, the network node */
	static String engine(String out) {
		return out.replaceAll("(?s).*network node node1 - engine (\\d+).*", "$1");
	}

	@Test
	public void twoProgramsShareTours() throws Exception {
		File two = dir.newFolder("two"), one = dir.newFolder("one");
		Process p2 = start(two, "2"), p1 = start(one, "1");
		String s, s1;
		try {
			s = LauncherProcess.await(p2, new File(two, "out.txt"), 600, "-END- node1", "-END- node2");
			s1 = LauncherProcess.await(p1, new File(one, "out.txt"), 600, "-END- node1");
		} finally {
			p2.destroy();
			p1.destroy();
		}
		assertTrue(s, s.contains("2 nodes"));
		assertTrue(s, s.matches("(?s).*node1, gen: 20, .*archive value: distance\\(MIN\\)=\\d.*"));
		assertTrue(s, s.matches("(?s).*node2, gen: 20, .*archive value: distance\\(MIN\\)=\\d.*"));
		assertTrue(s, s.contains("-END- node1") && s.contains("-END- node2"));
		assertTrue(s1, s1.contains("-END- node1"));
		String trace = trace(two);
		// both post their best each period; a tour only enters the knowledge base when it beats the one held
		assertTrue(trace.contains("posting knowledge: BestIndividualKnowledge(node1"));
		assertTrue(trace.contains("posting knowledge: BestIndividualKnowledge(node2"));
		assertTrue(trace.contains("update knowledge: BestIndividualKnowledge(node"));
		assertTrue(trace.contains("takes in BestIndividualKnowledge(node"));
		// the best tour crosses: one program's better tour enters the other's knowledge base (its
		// app may ignore it, since a node skips tours posted under its own name and both have a node1)
		String fresh = "(?s).*received fresh knowledge: BestIndividualKnowledge\\(node\\d,[^)]*\\) from engine ";
		assertTrue(trace(one).matches(fresh + engine(s) + "\\b.*") || trace.matches(fresh + engine(s1) + "\\b.*"));
	}
}
