package cf.app.pn.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Param;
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
	public void imageTakenAtPdReachesTheRootAfterTheRobotReturns() throws Exception {
		// As ./run cf.app.pn.sensorrobots.SensorSimulation MaxTime=200 does. The robot walks
		// pa-pb-pe-pd-pe-pb-pa, one step every 30 time units; the root at pa is in contact with it
		// only at pa and pb, so the image taken on arrival at pd (time 90) reaches the root on the
		// way back.
		StringWriter out = new StringWriter();
		Log.stdout = new PrintWriter(out, true);
		Param.MaxTime = 200;
		new SensorSimulation().run();
		String s = out.toString();
		Matcher m = Pattern.compile("RootApp\\(RootNode\\) > received image: [^\\n]* TimeCreated: ([0-9.]+) Robot: RobotNode0 ").matcher(s);
		boolean away = false;
		while (m.find()) {
			double t = Double.parseDouble(m.group(1));
			if (t > 90 && t < 120) away = true;
		}
		assertTrue(s, away);
	}
}
