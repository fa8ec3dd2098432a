package api.app.sensorrobots;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import api.Param;
import api.SimRun;

public class SensorSimulationTest {

	@Test
	public void imagesFromBothRobotsReachTheRoot() throws Exception {
		// Each sensor detects about every 10 time units; the camera of that robot then posts an image.
		double maxTime = Param.MaxTime;
		Param.MaxTime = 100;
		String out;
		try {
			out = SimRun.run(new SensorSimulation(), 1, 1.0);
		} finally {
			Param.MaxTime = maxTime;
		}
		assertTrue(out, out.matches("(?s).*RootApp\\(RootNode\\)>received image: [^\\n]* Robot: RobotNode0 .*"));
		assertTrue(out, out.matches("(?s).*RootApp\\(RootNode\\)>received image: [^\\n]* Robot: RobotNode1 .*"));
	}
}
