package cf.app.net.swarm.reduced;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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

	@Test
	public void twoEnginesLoopTheTokenIntoTheNextRound() throws Exception {
		Files.write(new File(dir.getRoot(), "neighbors.txt").toPath(), "127.0.0.1\n".getBytes());
		String[] out = LauncherProcess.runTwo(dir.getRoot(), "cf.app.net.swarm.reduced.ReducedSwarmEngine",
				"Loopback=true", "MaxTime=33", "SpeedUp=3", "MaxSleepTime=10", "LocalPortMin=7460", "LocalPortMax=7469");
		String s1 = out[0], s2 = out[1];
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
