package pado.app.surveillance.optmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * "cd jobs/pado-surveillance-real && ../../run pado.app.surveillance.optmap.PADORealLauncher
 * Loopback=true" with the shipped param file, cut to 3 drones and 40 generations: the drones (all
 * on cell 0 at the start) learn each other's positions, optimise, post their controls and fly by
 * them to cell centres.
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
		new File(dir.getRoot(), "logging").mkdir();
		File out = dir.newFile("out.txt");
		Process p = LauncherProcess.start(dir.getRoot(), out, "pado.app.surveillance.optmap.PADORealLauncher", "Loopback=true",
				"MaxTime=60", "LocalPortMin=7479", "LocalPortMax=7479");
		String s;
		try {
			LauncherProcess.await(p, out, 600, "thread0 handle ctrl", "thread1 handle ctrl", "thread2 handle ctrl");
			p.waitFor(500, TimeUnit.MILLISECONDS);
			s = LauncherProcess.read(out);
		} finally {
			p.destroy();
		}
		assertTrue(s, s.matches("(?s).*thread2 \\(nodeidx 2\\) reconfig 3 drones \\[0, 0, 0\\].*"));
		assertTrue(s, s.matches("(?s).*thread0 post   ctrl \\[.*"));
		Matcher m = Pattern.compile("RealFlybehavior - flyto ([\\d.]+), ([\\d.]+), 0.0").matcher(s);
		int cells = 0;
		while (m.find()) {
			double x = Double.parseDouble(m.group(1)), y = Double.parseDouble(m.group(2));
			if (x == 0 && y == 0) continue;	// the start: every drone flies to where it is
			assertEquals(s, 0.5, (x / 12.5) % 1, 1e-9);
			assertEquals(s, 0.5, (y / 12.5) % 1, 1e-9);
			cells++;
		}
		assertTrue(s, cells >= 3);
	}
}
