package lf.app.nqueens;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import cf.LauncherProcess;

public class LogicLauncherTest {

	@Test(timeout = 60000)
	public void node1DeliversASafeLayout() throws Exception {
		// As "cd jobs/lf-nqueens && ../../run lf.app.nqueens.LogicLauncher Loopback=true" does, in
		// its own process since the job ends in System.exit and reads its rule files from the working
		// directory; SpeedUp=10 brings the first goal selection at time 15 to 1.5 s.
		File dir = new File("jobs/lf-nqueens");
		String out = LauncherProcess.readUntil(LauncherProcess.builder(dir, "lf.app.nqueens.LogicLauncher", "Loopback=true",
				"LocalPortMin=7380", "LocalPortMax=7389", "SpeedUp=10").start(), null);
		assertTrue(out, out.contains("Cyber Deliver - safe_layout([1,2,3,4],[2,4,1,3]) node1"));
	}
}
