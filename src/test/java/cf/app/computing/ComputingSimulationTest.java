/*
 * Runs ComputingSimulation through SimRun in two ways. One is full runs that are checked for
 * satisfied termination reports. The other only builds the world in one round and returns each
 * node application's value, which is parsed back out of SimRun's output.
 */
package cf.app.computing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimRun;
import cf.sim.SimWorld;

public class ComputingSimulationTest {

	@Test
	public void everyNodeEndsWithTheIntervalOfAllValues() throws Exception {
		// Three runs of 300 time units must each report termination as satisfied.
		String out = SimRun.run(new ComputingSimulation(), 3, 300, 0);
		assertEquals(3, SimRun.satisfied(out, "termination"));
	}

	@Test
	public void eachNodeDrawsItsValueFromTheUnitInterval() throws Exception {
		ComputingSimulation engine = new ComputingSimulation();
		// Builds the world between beginRound and endRound without running it, then joins the
		// values of all applications on SimNode models.
		String out = SimRun.run(() -> {
			SimEngine.beginRound();
			SimEngine.initialize();
			SimWorld world = engine.createSimWorld();
			SimEngine.endRound();
			String values = "";
			for (Model n : world.allModels())
				if (n instanceof SimNode)
					for (CyberApplication a : n.allApplications())
						values += ((ComputingApp) a).value + " ";
			return values;
		}, 1, 300, 0);
		// The greedy dotall pattern drops everything up to the last "result = ", so "... result =
		// 0.3 0.7 0.5 " leaves three numbers.
		String[] values = out.replaceAll("(?s).*result = ", "").trim().split(" ");
		assertEquals(3, values.length);
		for (String v : values) {
			double d = Double.parseDouble(v);
			// each value is drawn from the open interval (0,1), not sampleUniform's integer form
			assertTrue(v, d > 0.0 && d < 1.0);
		}
	}
}
