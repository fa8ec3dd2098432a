/*
 * Two tests of the sensor robot app. One runs the whole SensorSimulation and looks in its log for
 * images at the root from RobotNode0 and RobotNode1. The other builds a SensorWorld by hand inside
 * SimRun, so that settings, the generator and stdout are restored. It then gives the camera on
 * CameraNode0 motion knowledge for each robot and counts the images in that camera's knowledge
 * base.
 */
package cf.app.sensorrobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimRun;

public class SensorSimulationTest {

	@Test
	public void imagesFromBothRobotsReachTheRoot() throws Exception {
		// As ./run cf.app.sensorrobots.SensorSimulation MaxTime=100 does; each sensor detects
		// about every 10 time units, and the images travel camera -> robot -> root over SimLinks.
		String s = SimRun.run(new SensorSimulation(), 1, 100, 0);
		// (?s) lets .* cross line ends, so the line can be anywhere in the log, while [^\n]* keeps
		// the image details on that one line.
		assertTrue(s, s.matches("(?s).*RootApp\\(RootNode\\) > received image: [^\\n]* Robot: RobotNode0 .*"));
		assertTrue(s, s.matches("(?s).*RootApp\\(RootNode\\) > received image: [^\\n]* Robot: RobotNode1 .*"));
	}

	@Test
	public void cameraTakesImagesForItsOwnRobotOnly() throws Exception {
		// The callable returns null, so SimRun adds no "result =" line.
		SimRun.run(() -> {
			SimEngine.beginRound();
			SimEngine.initialize();
			SensorWorld world = new SensorWorld();
			world.initialize();
			CameraApp camera = null;
			for (Node n : world.allNodes())
				for (CyberApplication app : n.allApplications())
					if (app instanceof CameraApp && n.name().equals("CameraNode0")) camera = (CameraApp) app;
			// Motion reported for RobotNode1 must add no image to this camera.
			camera.handleKnowledge(motion(camera, "RobotNode1"));
			assertEquals(0, images(camera));
			// Motion for RobotNode0 adds exactly one, so this camera serves RobotNode0 only.
			camera.handleKnowledge(motion(camera, "RobotNode0"));
			assertEquals(1, images(camera));
			SimEngine.endRound();
			return null;
		}, 1, 100, 0);
	}

	// motion for robot, in the area the sensor apps name after their robot
	MotionKnowledge motion(CameraApp camera, String robot) {
		MotionKnowledge k = new MotionKnowledge(camera);
		k.robot = robot;
		k.area = new cf.api.devices.Area(robot);
		return k;
	}

	/**
	 * Counts the ImageKnowledge entries in the camera's knowledge base at the time of the call.
	 */
	int images(CameraApp camera) {
		int c = 0;
		for (ApplicationKnowledge k : camera.kb())
			if (k instanceof ImageKnowledge) c++;
		return c;
	}
}
