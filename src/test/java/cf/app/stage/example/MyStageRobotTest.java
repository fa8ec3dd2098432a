package cf.app.stage.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.sim.stage.StageRun;

public class MyStageRobotTest {
	/** robot 0 drives to the centre past the walls, avoiding them by laser, and takes a picture there */
	@Test(timeout = 60000)
	public void robotAvoidsWallsAndTakesPictureAtCentre() throws Exception {
		String out = StageRun.run("stage-example", "cf.app.stage.example.MyStageRobot", "example.world", 150);
		assertTrue(out, out.contains("Post Laser Knowledge"));
		assertTrue(out, out.contains("Arrive"));
		assertTrue(out, out.contains("Post image k"));
	}
}
