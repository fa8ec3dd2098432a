package cf.app.sensorrobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Node;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.util.Log;

public class SensorSimulationTest {

	double maxTime;
	boolean realTime, useRealNetwork, cyberThread;
	PrintWriter stdout;

	@Before
	public void save() {
		maxTime = Param.MaxTime;
		realTime = Param.RealTime;
		useRealNetwork = Param.UseRealNetwork;
		cyberThread = Param.CyberThread;
		stdout = Log.stdout;
	}

	@After
	public void restore() {
		Param.MaxTime = maxTime;
		Param.RealTime = realTime;
		Param.UseRealNetwork = useRealNetwork;
		Param.CyberThread = cyberThread;
		Log.stdout = stdout;
	}

	@Test
	public void imagesFromBothRobotsReachTheRoot() throws Exception {
		// As ./run cf.app.sensorrobots.SensorSimulation MaxTime=100 does; each sensor detects
		// about every 10 time units, and the images travel camera -> robot -> root over SimLinks.
		StringWriter out = new StringWriter();
		Log.stdout = new PrintWriter(out, true);
		Param.MaxTime = 100;
		new SensorSimulation().run();
		String s = out.toString();
		assertTrue(s, s.matches("(?s).*RootApp\\(RootNode\\) > received image: [^\\n]* Robot: RobotNode0 .*"));
		assertTrue(s, s.matches("(?s).*RootApp\\(RootNode\\) > received image: [^\\n]* Robot: RobotNode1 .*"));
	}

	@Test
	public void cameraTakesImagesForItsOwnRobotOnly() throws Exception {
		SimEngine.beginRound();
		SimEngine.initialize();
		SensorWorld world = new SensorWorld();
		world.initialize();
		CameraApp camera = null;
		for (Node n : world.allNodes())
			for (CyberApplication app : n.allApplications())
				if (app instanceof CameraApp && n.name().equals("CameraNode0")) camera = (CameraApp) app;
		camera.handleKnowledge(motion(camera, "RobotNode1"));
		assertEquals(0, images(camera));
		camera.handleKnowledge(motion(camera, "RobotNode0"));
		assertEquals(1, images(camera));
		SimEngine.endRound();
	}

	// motion for robot, in the area the sensor apps name after their robot
	MotionKnowledge motion(CameraApp camera, String robot) {
		MotionKnowledge k = new MotionKnowledge(camera);
		k.robot = robot;
		k.area = new cf.api.devices.Area(robot);
		return k;
	}

	int images(CameraApp camera) {
		int c = 0;
		for (ApplicationKnowledge k : camera.kb())
			if (k instanceof ImageKnowledge) c++;
		return c;
	}
}
