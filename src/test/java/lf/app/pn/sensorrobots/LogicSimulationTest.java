package lf.app.pn.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.File;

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
		String s = LauncherProcess.readUntil(LauncherProcess.builder(dir, "lf.app.pn.sensorrobots.LogicSimulation", "MaxTime=300",
				"MobilityTransitionDelay=5").start(), "^Cyber Deliver");
		assertTrue(s, s.contains("Cyber Move - positionNode1 move from a to b"));
		assertTrue(s, s.contains("Cyber Takesnapshot - cameraNode1 b"));
		assertTrue(s, s.matches("(?s).*Cyber Deliver - rawImage\\('[0-9.]+',b\\) robotNode0 at .*"));
	}
}
