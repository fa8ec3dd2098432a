package lf.app.mason.scattering2d;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cf.LauncherProcess;

public class ScatteringSimulation2DTest {

	@Test(timeout = 120000)
	public void robotsMoveOutOfTheirCluster() throws Exception {
		// As "cd jobs/lf-mason-scattering && ../../run lf.app.mason.scattering2d.ScatteringSimulation2D
		// EnableMason=true GUI=false" does, in its own process since the logic reads its rule files from
		// the working directory. The robots start within a unit of (250,250); the first move the logic
		// derives takes one 5 units away from a neighbour, and the run is stopped there.
		File dir = new File("jobs/lf-mason-scattering");
		String move = "^Cyber Move - positionNode\\d move to \\(([0-9.]+),([0-9.]+)\\)";
		String out = LauncherProcess.readUntil(LauncherProcess.builder(dir, "lf.app.mason.scattering2d.ScatteringSimulation2D",
				"EnableMason=true", "GUI=false", "MaxTime=20").start(), move);
		Matcher m = Pattern.compile("(?m)" + move).matcher(out);
		assertTrue(out, m.find());
		double dx = Double.parseDouble(m.group(1)) - 250.5, dy = Double.parseDouble(m.group(2)) - 250.5;
		assertTrue(out, Math.sqrt(dx * dx + dy * dy) > 2.5);
	}
}
