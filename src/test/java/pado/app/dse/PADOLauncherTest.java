package pado.app.dse;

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
 * "cd jobs/pado-dse && ../../run pado.app.dse.PADOLauncher Loopback=true" with the shipped param
 * and task graph files, cut to 40 generations with every archive member shared: both nodes print
 * their best buffer designs (period and memory) each sharing period, post them to each other and
 * end.
 */
public class PADOLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void twoNodesShareDesigns() throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-dse/param"));
		param.set(3, "40");	// GENERATION_LIMIT
		param.set(11, "1.0");	// SHARING_PRBOBABILITY
		param.set(16, "0");	// GUI
		Files.write(new File(dir.getRoot(), "param").toPath(), param);
		new File(dir.getRoot(), "inputs").mkdir();
		Files.copy(Paths.get("jobs/pado-dse/inputs/divx_proc8"), new File(dir.getRoot(), "inputs/divx_proc8").toPath());
		File out = dir.newFile("out.txt");
		Process p = LauncherProcess.start(dir.getRoot(), out, "pado.app.dse.PADOLauncher", "Loopback=true", "MaxTime=60",
				"LocalPortMin=7450", "LocalPortMax=7451");
		String s;
		try {
			s = LauncherProcess.await(p, out, 600, "-END- node1", "-END- node2");
		} finally {
			p.destroy();
		}
		assertTrue(s, s.matches("(?s).*node1, gen: 20, .*archive value: memory\\(MIN\\)=\\d+ period\\(MIN\\)=\\d.*"));
		assertTrue(s, s.matches("(?s).*node2, gen: 20, .*archive value: memory\\(MIN\\)=\\d+ period\\(MIN\\)=\\d.*"));
		assertTrue(s, s.contains("-END- node1") && s.contains("-END- node2"));
		String trace = "";
		for (File f : new File(dir.getRoot(), "logging").listFiles()) trace += new String(Files.readAllBytes(f.toPath()));
		// both post their best each period; a design only enters the knowledge base when it beats the one held
		assertTrue(trace.contains("posting knowledge: BestIndividualKnowledge(node1"));
		assertTrue(trace.contains("posting knowledge: BestIndividualKnowledge(node2"));
		assertTrue(trace.contains("update knowledge: BestIndividualKnowledge(node"));
	}
}
