package lf.app.pn.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

import cf.LauncherProcess;

public class LogicSimulationTest {

	@Test(timeout = 120000)
	public void snapshotTakenAtBReachesTheRoot() throws Exception {
		// As "cd jobs/lf-pn-sensorrobots && ../../run lf.app.pn.sensorrobots.LogicSimulation" does, in
		// its own process since the logic reads its rule files from the working directory, with moves
		// taking 5 instead of 30 time units. The root's sensors trigger, robotNode1 moves from a to b,
		// its camera takes the snapshot and the root delivers it; the run is stopped there.
		File dir = new File("jobs/lf-pn-sensorrobots");
		new File(dir, "logging").mkdirs();
		Process p = LauncherProcess.builder(dir, "lf.app.pn.sensorrobots.LogicSimulation", "MaxTime=300",
				"MobilityTransitionDelay=5").start();
		StringBuilder out = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				out.append(line).append('\n');
				if (line.startsWith("Cyber Deliver"))
					break;
			}
		} finally {
			p.destroy();
		}
		String s = out.toString();
		assertTrue(s, s.contains("Cyber Move - positionNode1 move from a to b"));
		assertTrue(s, s.contains("Cyber Takesnapshot - cameraNode1 b"));
		assertTrue(s, s.matches("(?s).*Cyber Deliver - rawImage\\('[0-9.]+',b\\) robotNode0 at .*"));
	}
}
