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
 * "cd jobs/pado-surveillance-opt && ../../run pado.app.mason.surveillance.opt.PADOSimLauncher
 * EnableMason=true GUI=false RealMode=false MaxTime=100" with the shipped param file, cut to 40
 * generations: the four robots of the MASON world optimise one sharing period per time unit and
 * post their placements.
 */
public class PADOSimLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void fourRobotsPostPlacements() throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-opt/param"));
		param.set(3, "40");	// GENERATION_LIMIT
		Files.write(new File(dir.getRoot(), "param").toPath(), param);
		File out = dir.newFile("out.txt");
		ProcessBuilder pb = LauncherProcess.builder(dir.getRoot(), "pado.app.mason.surveillance.opt.PADOSimLauncher",
				"EnableMason=true", "GUI=false", "RealMode=false", "MaxTime=10");
		pb.command().add(1, "-Djava.awt.headless=true");
		Process p = pb.redirectOutput(out).start();
		try {
			p.waitFor(60, TimeUnit.SECONDS);
		} finally {
			p.destroy();
		}
		String s = LauncherProcess.read(out);
		assertTrue(s, s.contains("Done"));
		// a sharing period (20 generations) per time unit from INIT_DELAY on
		assertTrue(s, s.matches("(?s).*RobotNode3, gen: 20, time: 4\\.0, .*"));
		for (int i = 0; i < 4; i++) {
			assertTrue(s, s.matches("(?s).*solution is posted \\S+ by RobotNode" + i + " \\(id:8888\\) error\\(MIN\\)=\\d+ sum0\\(MIN\\)=\\d+ sum1\\(MIN\\)=\\d+.*"));
		}
	}
}
