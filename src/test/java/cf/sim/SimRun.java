package cf.sim;

import cf.common.Param;
import cf.util.Dist;
import cf.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a simulation job the way ./run does, with the apps' generator seeded (1 unless given), the given rounds and
 * MaxTime, and knowledge handed on every `interval` time units over links without latency when
 * `interval` > 0; returns what it prints. The settings, the generator and stdout are put back
 * afterwards (SimEngine.initialize also turns RealTime, UseRealNetwork and CyberThread off).
 */
public class SimRun {

	public static String run(Callable<?> job, int rounds, double maxTime, double interval) throws Exception {
		return run(job, rounds, maxTime, interval, 1);
	}

	public static String run(Callable<?> job, int rounds, double maxTime, double interval, long seed) throws Exception {
		new File("logging").mkdirs();
		int r = Param.Rounds;
		double t = Param.MaxTime, lat = Param.LinkLatency;
		double imin = Param.KnowledgeDisseminationIntervalMin, imax = Param.KnowledgeDisseminationIntervalMax;
		boolean show = Param.ShowRounds, realTime = Param.RealTime, realNet = Param.UseRealNetwork, threads = Param.CyberThread;
		Dist dist = Dist.dist;
		PrintWriter stdout = Log.stdout;
		StringWriter out = new StringWriter();
		Param.Rounds = rounds;
		Param.MaxTime = maxTime;
		Param.ShowRounds = false;
		if (interval > 0) {
			Param.LinkLatency = 0;
			Param.KnowledgeDisseminationIntervalMin = interval;
			Param.KnowledgeDisseminationIntervalMax = interval;
		}
		Dist.dist = new Dist(seed);
		Log.stdout = new PrintWriter(out, true);
		try {
			Object result = job.call();
			if (result != null)
				out.write("result = " + result + "\n");
		} finally {
			Param.Rounds = r;
			Param.MaxTime = t;
			Param.LinkLatency = lat;
			Param.KnowledgeDisseminationIntervalMin = imin;
			Param.KnowledgeDisseminationIntervalMax = imax;
			Param.ShowRounds = show;
			Param.RealTime = realTime;
			Param.UseRealNetwork = realNet;
			Param.CyberThread = threads;
			Dist.dist = dist;
			Log.stdout = stdout;
		}
		return out.toString();
	}

	// runs engine.run() as ./run ClassName does
	public static String run(SimEngine engine, int rounds, double maxTime, double interval) throws Exception {
		return run(() -> { engine.run(); return null; }, rounds, maxTime, interval);
	}

	// the k of "<property> property satisfied in k out of n executions"
	public static int satisfied(String out, String property) {
		Matcher m = Pattern.compile(property + " property satisfied in (\\d+) out of").matcher(out);
		if (!m.find()) throw new AssertionError("no " + property + " result in:\n" + out);
		return Integer.parseInt(m.group(1));
	}
}
