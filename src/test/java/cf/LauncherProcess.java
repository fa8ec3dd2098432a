package cf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts a job in its own JVM as "./run ClassName [Name=value ...]" does from the working directory
 * dir, with the test's class path. java.lang is opened since Guice 4.0 (Opt4J 3.1.4) needs it on JDK 17.
 */
public class LauncherProcess {
	/** the process for "./run args..." in dir, its errors merged into its output */
	public static ProcessBuilder builder(File dir, String... args) {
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
