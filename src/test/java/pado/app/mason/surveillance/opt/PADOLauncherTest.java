package pado.app.mason.surveillance.opt;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "cd jobs/pado-surveillance-opt && ../../run pado.app.mason.surveillance.opt.PADOLauncher
 * Loopback=true" with the shipped param file, cut to 40 generations: both nodes place the 15 drones
 * on the grid and post the placements of their archives (queens error and cell costs) for the
 * mapping apps (id 8888).
 */
public class PADOLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void twoNodesPostPlacements() throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-opt/param"));
		param.set(3, "40");	// GENERATION_LIMIT
		Files.write(new File(dir.getRoot(), "param").toPath(), param);
		new File(dir.getRoot(), "logging").mkdir();
		File out = dir.newFile("out.txt");
		// Guice 4.0 (Opt4J 3.1.4) needs java.lang open on JDK 17
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"cf.Launcher", "pado.app.mason.surveillance.opt.PADOLauncher", "Loopback=true", "MaxTime=60",
				"LocalPortMin=7471", "LocalPortMax=7472");
		pb.directory(dir.getRoot());
		pb.redirectErrorStream(true);
		pb.redirectOutput(out);
		Process p = pb.start();
		String s = "";
		try {
			for (int i = 0; i < 600 && !(s.contains("-END- node0") && s.contains("-END- node1")); i++) {
				p.waitFor(100, TimeUnit.MILLISECONDS);
				s = new String(Files.readAllBytes(out.toPath()));
			}
			p.waitFor(500, TimeUnit.MILLISECONDS);
			s = new String(Files.readAllBytes(out.toPath()));
		} finally {
			p.destroy();
		}
		assertTrue(s, s.contains("nDrones : 15"));
		assertTrue(s, s.matches("(?s).*solution is posted \\S+ by node0 \\(id:8888\\) error\\(MIN\\)=\\d+ sum0\\(MIN\\)=\\d+ sum1\\(MIN\\)=\\d+.*"));
		assertTrue(s, s.matches("(?s).*solution is posted \\S+ by node1 \\(id:8888\\) error\\(MIN\\)=\\d+ sum0\\(MIN\\)=\\d+ sum1\\(MIN\\)=\\d+.*"));
	}
}
