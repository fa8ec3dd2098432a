package pado.app.mason.surveillance.optmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * "cd jobs/pado-surveillance-optmap && ../../run pado.app.mason.surveillance.optmap.PADOSimLauncher
 * EnableMason=true GUI=false RealMode=false MaxTime=100" with the shipped param file, cut to one
 * short sharing period: the 15 drones learn each other's cells, optimise, post their controls and
 * fly by them, all by one; in the final world state the drones stand on 15 different cell
 * centres, not all on the two rows they started on.
 */
public class PADOSimLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dronesFlyToTheirCells() throws Exception {
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-optmap/param"));
		param.set(3, "10");	// GENERATION_LIMIT
		param.set(6, "10");	// SHARING_PERIOD
		param.set(7, "20");	// ALPHA
		param.set(8, "10");	// MU
		param.set(9, "10");	// LAMDA
		Files.write(new File(dir.getRoot(), "param").toPath(), param);
		File out = dir.newFile("out.txt");
		ProcessBuilder pb = LauncherProcess.builder(dir.getRoot(), "pado.app.mason.surveillance.optmap.PADOSimLauncher",
				"EnableMason=true", "GUI=false", "RealMode=false", "MaxTime=60");
		pb.command().add(1, "-Djava.awt.headless=true");
		Process p = pb.redirectOutput(out).start();
		try {
			p.waitFor(120, TimeUnit.SECONDS);
		} finally {
			p.destroy();
		}
		String s = LauncherProcess.read(out);
		assertTrue(s, s.contains("Done"));
		assertTrue(s, s.contains("drone9 (nodeidx 14) reconfig 15 drones [0, 1, 10, 11, 12, 13, 14, 2, 3, 4, 5, 6, 7, 8, 9]"));
		for (int i = 0; i < 15; i++) {
			assertTrue(s, s.matches("(?s).*drone" + i + " handle ctrl \\[.*"));
		}
		// every drone's last control is one and the same
		Matcher c = Pattern.compile("(drone\\d+) handle ctrl .* from (\\S+ created at \\S+) at ").matcher(s);
		Map<String, String> last = new HashMap<String, String>();
		while (c.find()) last.put(c.group(1), c.group(2));
		assertEquals(s, 1, new HashSet<String>(last.values()).size());
		// the positions drone0 knows at the end
		String report = new String(Files.readAllBytes(new File(dir.getRoot(), "logging/report-0.log").toPath()));
		String drone0 = report.substring(report.indexOf("SimNode(drone0)"), report.indexOf("SimNode(drone1)"));
		Matcher m = Pattern.compile("Creator: (drone\\d+) TimeCreated: \\S+ Position: \\(([\\d.]+),([\\d.]+),").matcher(drone0);
		Set<String> drones = new HashSet<String>(), cells = new HashSet<String>();
		boolean moved = false;
		while (m.find()) {
			double x = Double.parseDouble(m.group(2)), y = Double.parseDouble(m.group(3));
			assertEquals(drone0, 0.5, (x / 12.5) % 1, 1e-9);
			assertEquals(drone0, 0.5, (y / 12.5) % 1, 1e-9);
			drones.add(m.group(1));
			cells.add(x + "," + y);
			if (y > 25) moved = true;
		}
		assertEquals(drone0, 15, drones.size());
		assertEquals(drone0, 15, cells.size());
		assertTrue(drone0, moved);
	}
}
