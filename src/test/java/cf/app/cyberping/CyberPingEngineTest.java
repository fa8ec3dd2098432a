package cf.app.cyberping;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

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

	Process start(File out) throws Exception {
		return LauncherProcess.start(dir.getRoot(), out, "cf.app.cyberping.CyberPingEngine",
				"Loopback=true", "MaxTime=4", "LocalPortMin=7420", "LocalPortMax=7429");
	}

	@Test
	public void twoEnginesPingEachOther() throws Exception {
		new File(dir.getRoot(), "logging").mkdir();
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
		assertTrue(s1, s1.contains("round-trip time: "));
		assertTrue(s2, s2.contains("round-trip time: "));
		assertTrue(s1, s1.contains("done"));
	}
}
