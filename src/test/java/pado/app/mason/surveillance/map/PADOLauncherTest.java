package pado.app.mason.surveillance.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * "cd jobs/pado-surveillance-map && ../../run pado.app.mason.surveillance.map.PADOLauncher
 * Loopback=true" beside "cd jobs/pado-surveillance-opt && ../../run
 * pado.app.mason.surveillance.opt.PADOLauncher Loopback=true" (both param files cut short): the
 * placement the opt engine posts reaches the map engine over UDP, the map optimises the drones'
 * way to its cells (every target cell taken) and prints the drone-to-cell assignments.
 */
public class PADOLauncherTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	Process start(File wd, String launcher) throws Exception {
		return LauncherProcess.start(wd, new File(wd, "out.txt"), launcher, "Loopback=true", "MaxTime=60", "LocalPortMin=7475",
				"LocalPortMax=7476");
	}

	@Test
	public void mapsThePlacementOfTheOptEngine() throws Exception {
		File map = dir.newFolder("map"), opt = dir.newFolder("opt");
		List<String> param = Files.readAllLines(Paths.get("jobs/pado-surveillance-map/param"));
		param.set(2, "10");	// TIME_LIMIT
		param.set(14, "1");	// M: print the archive
		Files.write(new File(map, "param").toPath(), param);
		param = Files.readAllLines(Paths.get("jobs/pado-surveillance-opt/param"));
		param.set(3, "40");	// GENERATION_LIMIT
		Files.write(new File(opt, "param").toPath(), param);
		Process pm = start(map, "pado.app.mason.surveillance.map.PADOLauncher");
		Process po = start(opt, "pado.app.mason.surveillance.opt.PADOLauncher");
		File out = new File(map, "out.txt");
		String s;
		try {
			LauncherProcess.await(pm, out, 300, "control to position");
			pm.waitFor(500, TimeUnit.MILLISECONDS);
			s = LauncherProcess.read(out);
		} finally {
			pm.destroy();
			po.destroy();
		}
		assertTrue(s, s.matches("(?s).*node0 maps using \\S+ by node\\d \\(id:8888\\) error\\(MIN\\)=\\d+ .*"));
		// the mapping keeps all 15 target cells taken
		String mapping = s.substring(s.indexOf("maps using"));
		assertTrue(s, mapping.matches("(?s).* distance\\(MIN\\)=[\\d.]+ missed\\(MIN\\)=0 sum0\\(MIN\\)=\\d+.*"));
		// the assignment: a permutation of the 64 cells, drone i to the i-th
		Matcher m = Pattern.compile("node0 control to position \\[([\\d, ]+)\\]").matcher(s);
		assertTrue(s, m.find());
		TreeSet<Integer> cells = new TreeSet<Integer>();
		for (String c : m.group(1).split(", ")) cells.add(Integer.parseInt(c));
		assertEquals(64, cells.size());
		assertEquals(0, (int) cells.first());
		assertEquals(63, (int) cells.last());
	}
}
