package lf.app.stage.sensorrobots;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.stage.StageRun;

public class LogicStageTest {
	/** from the interest of robotNode0 the robots reason to a move, a snapshot at the motion, and its delivery */
	@Test(timeout = 60000)
	public void robotsReasonToDeliveredSnapshot() throws Exception {
		String out = StageRun.run("lf-stage", "lf.app.stage.sensorrobots.LogicStage", "lf.world", 110);
		assertTrue(out, out.contains("Mission Accomplished"));
		assertTrue(out, out.matches("(?s).*robotNode0 Fact\\(\\S+ robotNode0, TR\\(delivered\\(0\\.0,\\S+,200\\.0,rawImage\\(.*"));
	}
}
