package cf.app.pn.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cf.sim.SimRun;

public class SensorSimulationTest {

	@Test
	public void imageTakenAtPdReachesTheRootAfterTheRobotReturns() throws Exception {
		// As ./run cf.app.pn.sensorrobots.SensorSimulation MaxTime=200 does. The robot walks
		// pa-pb-pe-pd-pe-pb-pa, one step every 30 time units; the root at pa is in contact with it
		// only at pa and pb, so the image taken on arrival at pd (time 90) reaches the root on the
		// way back.
		String s = SimRun.run(new SensorSimulation(), 1, 200, 0);
		Matcher m = Pattern.compile("RootApp\\(RootNode\\) > received image: [^\\n]* TimeCreated: ([0-9.]+) Robot: RobotNode0 ").matcher(s);
		boolean away = false;
		while (m.find()) {
			double t = Double.parseDouble(m.group(1));
			if (t > 90 && t < 120) away = true;
		}
		assertTrue(s, away);
	}
}
