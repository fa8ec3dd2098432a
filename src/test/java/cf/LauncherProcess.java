package cf;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Starts a job in its own JVM as "./run ClassName [Name=value ...]" does from the working directory
 * dir, with the test's class path. java.lang is opened since Guice 4.0 (Opt4J 3.1.4) needs it on JDK 17.
 */
public class LauncherProcess {
	/** the process for "./run args..." in dir, its errors merged into its output; makes dir/logging as ./run does */
	public static ProcessBuilder builder(File dir, String... args) {
		new File(dir, "logging").mkdirs();
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "cf.Launcher"));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
	}

	/**
	 * starts "./run args..." in dir, printing to the file out; returns 0.3 s later, since an engine
	 * draws its id from a generator seeded with the clock in ms, so the next one gets another
	 */
	public static Process start(File dir, File out, String... args) throws Exception {
		Process p = builder(dir, args).redirectOutput(out).start();
		Thread.sleep(300);
		return p;
	}

	/** starts "./run args..." twice in dir, as in two terminals, and returns what each printed once both have ended */
	public static String[] runTwo(File dir, String... args) throws Exception {
		File out1 = new File(dir, "engine1.out"), out2 = new File(dir, "engine2.out");
		Process p1 = start(dir, out1, args), p2 = start(dir, out2, args);
		try {
			assertTrue(p1.waitFor(30, TimeUnit.SECONDS));
			assertTrue(p2.waitFor(30, TimeUnit.SECONDS));
		} finally {
			p1.destroy();
			p2.destroy();
		}
		return new String[] { read(out1), read(out2) };
	}

	/** what p prints up to the first line in which stop is found (all of it when stop is null); p is ended then */
	public static String readUntil(Process p, String stop) throws IOException {
		StringBuilder out = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				out.append(line).append('\n');
				if (stop != null && Pattern.compile(stop).matcher(line).find()) break;
			}
		} finally {
			p.destroy();
		}
		return out.toString();
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** what p has printed to out once it holds all the texts, looking every 0.1 s at most tries times */
	public static String await(Process p, File out, int tries, String... texts) throws Exception {
		String s = "";
		for (int i = 0; i < tries && !containsAll(s, texts); i++) {
			p.waitFor(100, TimeUnit.MILLISECONDS);
			s = read(out);
		}
		return s;
	}

	static boolean containsAll(String s, String... texts) {
		for (String t : texts)
			if (!s.contains(t)) return false;
		return true;
	}
}
