package cf.app.cyberping;

import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cf.LauncherProcess;

/**
 * Two cyberping engines started like "./run cf.app.cyberping.CyberPingEngine Loopback=true" in two
 * terminals find each other on 127.0.0.1 and print the round-trip times of their pings.
 */
public class CyberPingEngineTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void twoEnginesPingEachOther() throws Exception {
		String[] out = LauncherProcess.runTwo(dir.getRoot(), "cf.app.cyberping.CyberPingEngine",
				"Loopback=true", "MaxTime=4", "LocalPortMin=7420", "LocalPortMax=7429");
		String s1 = out[0], s2 = out[1];
		assertTrue(s1, s1.contains("round-trip time: "));
		assertTrue(s2, s2.contains("round-trip time: "));
		assertTrue(s1, s1.contains("done"));
	}
}
