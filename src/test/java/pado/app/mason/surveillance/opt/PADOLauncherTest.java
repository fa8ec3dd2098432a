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

import cf.LauncherProcess;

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
		twoNodesPostPlacements(dir.getRoot(), "pado.app.mason.surveillance.opt.PADOLauncher", "LocalPortMin=7471", "LocalPortMax=7472");
	}

	/** the launcher, run in dir on the port range, places the drones and posts the placements on both nodes */
	public static void twoNodesPostPlacements(File dir, String launcher, String portMin, String portMax) throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-opt/param"));
		param.set(3, "40");	// GENERATION_LIMIT
		Files.write(new File(dir, "param").toPath(), param);
		File out = new File(dir, "out.txt");
		Process p = LauncherProcess.start(dir, out, launcher, "Loopback=true", "MaxTime=60", portMin, portMax);
		String s;
		try {
			LauncherProcess.await(p, out, 600, "-END- node0", "-END- node1");
			p.waitFor(500, TimeUnit.MILLISECONDS);
			s = LauncherProcess.read(out);
		} finally {
			p.destroy();
		}
		assertTrue(s, s.contains("nDrones : 15"));
		assertTrue(s, s.matches("(?s).*solution is posted \\S+ by node0 \\(id:8888\\) error\\(MIN\\)=\\d+ sum0\\(MIN\\)=\\d+ sum1\\(MIN\\)=\\d+.*"));
		assertTrue(s, s.matches("(?s).*solution is posted \\S+ by node1 \\(id:8888\\) error\\(MIN\\)=\\d+ sum0\\(MIN\\)=\\d+ sum1\\(MIN\\)=\\d+.*"));
	}
}
