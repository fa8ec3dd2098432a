package cf.sim.stage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Runs a Stage job like SimEngine.fork_stage does: the stage program (the stand-in in
 * stubs/stage) with the job's controller class, in a copy of the job's folder whose world file
 * ends at quitTime. Returns what the run prints.
 */
public class StageRun {
	public static String run(String job, String ctrlClass, String world, double quitTime) throws Exception {
		Path dir = Files.createTempDirectory("stage-" + job);
		try {
			try (Stream<Path> files = Files.list(new File("jobs", job).toPath())) {
				for (Path p : (Iterable<Path>) files::iterator)
					if (Files.isRegularFile(p))
						Files.copy(p, dir.resolve(p.getFileName()));
			}
			Path w = dir.resolve(world);
			Files.write(w, new String(Files.readAllBytes(w), StandardCharsets.UTF_8)
					.replaceAll("(?m)^quit_time .*$", "quit_time " + quitTime).getBytes(StandardCharsets.UTF_8));
			Files.createDirectory(dir.resolve("logging"));
			Process p = new ProcessBuilder(new File("stubs/stage/stage").getAbsolutePath(), "--gui", "--ctrlclassname",
					ctrlClass, "--ctrlclasspath", System.getProperty("java.class.path"), world).directory(dir.toFile())
					.redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				in.transferTo(out);
			}
			String s = out.toString("UTF-8");
			assertEquals(s, 0, p.waitFor());
			return s;
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}
}
