package lf.app.factorial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cf.LauncherProcess;

public class LogicLauncherTest {

	@Test(timeout = 60000)
	public void node1DeliversFifteenFactorialComputedAcrossNodes() throws Exception {
		// As "cd jobs/lf-factorial && ../../run lf.app.factorial.LogicLauncher Loopback=true" does, in
		// its own process since the job ends in System.exit and reads its rule files from the working
		// directory; SpeedUp=10 brings the first goal selection at time 15 to 1.5 s.
		File dir = new File("jobs/lf-factorial");
		String out = LauncherProcess.readUntil(LauncherProcess.builder(dir, "lf.app.factorial.LogicLauncher", "Loopback=true",
				"LocalPortMin=7380", "LocalPortMax=7389", "SpeedUp=10").start(), null);
		assertTrue(out, out.contains("Cyber Deliver - factorial(15,1307674368000) node1"));

		// The node that derives a fact adds it first; the steps 1! .. 14! must be shared as facts and
		// derived by more than one node.
		Matcher id = Pattern.compile("engine id: (\\S+)").matcher(out);
		assertTrue(out, id.find());
		List<String> trace = Files.readAllLines(new File(dir, "logging/trace-" + id.group(1) + ".log").toPath());
		Set<String> derivers = new HashSet<String>();
		for (int k = 1; k <= 14; k++) {
			String deriver = null;
			for (String line : trace)
				if (line.contains("add fact knowledge - factorial(" + k + ",")) {
					deriver = line.substring(0, line.indexOf(')'));
					break;
				}
			assertNotNull("no fact for " + k + "!", deriver);
			derivers.add(deriver);
		}
		assertTrue(derivers.toString(), derivers.size() > 1);
	}
}
