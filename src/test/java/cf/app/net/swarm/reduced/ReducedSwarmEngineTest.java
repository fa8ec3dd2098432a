package cf.app.net.swarm.reduced;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * Two engines started like "cd jobs/net-reduced-swarm && ../../run cf.app.net.swarm.reduced.ReducedSwarmEngine
 * Loopback=true MaxTime=60" in two terminals (here three times faster and for the first round only) share
 * the swarm's token.
 */
public class ReducedSwarmEngineTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	Process start(File out) throws Exception {
		return LauncherProcess.start(dir.getRoot(), out, "cf.app.net.swarm.reduced.ReducedSwarmEngine",
				"Loopback=true", "MaxTime=33", "SpeedUp=3", "MaxSleepTime=10", "LocalPortMin=7460", "LocalPortMax=7469");
	}

	@Test
	public void twoEnginesLoopTheTokenIntoTheNextRound() throws Exception {
		new File(dir.getRoot(), "logging").mkdir();
		Files.write(new File(dir.getRoot(), "neighbors.txt").toPath(), "127.0.0.1\n".getBytes());
		File out1 = dir.newFile("engine1.out");
		File out2 = dir.newFile("engine2.out");
		Process p1 = start(out1);
		Process p2 = start(out2);
		try {
			assertTrue(p1.waitFor(30, TimeUnit.SECONDS));
			assertTrue(p2.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p1.destroy();
			p2.destroy();
		}
		String s1 = LauncherProcess.read(out1);
		String s2 = LauncherProcess.read(out2);
		assertTrue(s1, s1.contains("new neighbor"));
		assertTrue(s2, s2.contains("new neighbor"));
		// RIPI and PIIF add 1 each, and the choice passes the larger value on
		String s = s1 + s2;
		assertTrue(s, s.contains("looping to round 1 with value 2"));
		// each engine has read the other's tokens
		File[] traces = new File(dir.getRoot(), "logging").listFiles((d, name) -> name.startsWith("trace-"));
		assertTrue(traces.length == 2);
		for (File f : traces) {
			String t = new String(Files.readAllBytes(f.toPath()));
			assertTrue(f.getName(), t.contains("received knowledge via UDP"));
		}
	}
}
