package pado.app.surveillance.optmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * "cd jobs/pado-surveillance-real && ../../run pado.app.surveillance.optmap.PADORealLauncher
 * Loopback=true MaxTime=10" with the shipped param file, cut to 3 drones and 40 generations: the
 * drones (all at (0,0,0) at the start) learn each other's positions, optimise, post their controls
 * and fly by them; in the final world state their position devices stand on 3 different cell centres.
 */
public class PADORealLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dronesFlyToTheirCells() throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-real/param"));
		param.set(0, "3");	// NUM_THREADS
		param.set(3, "40");	// GENERATION_LIMIT
		Files.write(new File(dir.getRoot(), "param").toPath(), param);
		File out = dir.newFile("out.txt");
		Process p = LauncherProcess.start(dir.getRoot(), out, "pado.app.surveillance.optmap.PADORealLauncher", "Loopback=true",
				"MaxTime=10", "LocalPortMin=7479", "LocalPortMax=7479");
		try {
			p.waitFor(60, TimeUnit.SECONDS);
		} finally {
			p.destroy();
		}
		String s = LauncherProcess.read(out);
		assertTrue(s, s.matches("(?s).*thread2 \\(nodeidx 2\\) reconfig 3 drones \\[0, 0, 0\\].*"));
		assertTrue(s, s.matches("(?s).*thread0 post   ctrl \\[.*"));
		String report = "";
		for (File f : new File(dir.getRoot(), "logging").listFiles())
			if (f.getName().startsWith("report-")) report = LauncherProcess.read(f);
		Matcher m = Pattern.compile("Model RealPosition3D\\(PosDev\\d\\)\\s+State:\\s+Position: \\(([\\d.]+),([\\d.]+),").matcher(report);
		Set<String> cells = new HashSet<String>();
		while (m.find()) {
			double x = Double.parseDouble(m.group(1)), y = Double.parseDouble(m.group(2));
			assertEquals(report, 0.5, (x / 12.5) % 1, 1e-9);
			assertEquals(report, 0.5, (y / 12.5) % 1, 1e-9);
			cells.add(x + "," + y);
		}
		assertEquals(s + report, 3, cells.size());
	}
}
