package cf.app.stage.mtsp;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

import cf.sim.stage.StageRun;

public class MTSPRobotTest {
	/** the robots plan together, take up a schedule another robot's optimizer found, and visit cities */
	@Test(timeout = 60000)
	public void robotsShareSolutionsAndVisitCities() throws Exception {
		String out = StageRun.run("stage-mtsp", "cf.app.stage.mtsp.MTSPRobot", "mtsp.world", 80);
		assertTrue(out, Pattern.compile("RobotNode_(\\d) cur_my_index: \\d+ fitness: \\S+ creator: OptNode_(?!\\1)\\d")
				.matcher(out).find());
		assertTrue(out, out.contains("Arrive at "));
	}
}
