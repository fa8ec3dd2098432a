package api;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an engine the way ./run does (engine.run()) with a fixed seed, and returns what it prints;
 * the settings and the shared generator are put back afterwards.
 */
public class SimRun {

	public static String run(SimEngine engine, int rounds, double avgDelay) throws IOException {
		new File("logging").mkdirs();
		int r = Param.Rounds;
		double d = Param.AvgDelay;
		Dist dist = Dist.dist;
		PrintWriter stdout = Log.stdout;
		StringWriter out = new StringWriter();
		Param.Rounds = rounds;
		Param.AvgDelay = avgDelay;
		Dist.dist = new Dist(1);
		Log.stdout = new PrintWriter(out, true);
		try {
			engine.run();
		} finally {
			Param.Rounds = r;
			Param.AvgDelay = d;
			Dist.dist = dist;
			Log.stdout = stdout;
		}
		return out.toString();
	}

	// the k of "<property> Property satisfied in k out of n executions"
	public static int satisfied(String out, String property) {
		Matcher m = Pattern.compile(property + " Property satisfied in (\\d+) out of").matcher(out);
		if (!m.find()) throw new AssertionError("no " + property + " result in:\n" + out);
		return Integer.parseInt(m.group(1));
	}
}
