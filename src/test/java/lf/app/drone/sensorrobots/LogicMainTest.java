package lf.app.drone.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

public class LogicMainTest {

	@Test(timeout = 60000)
	public void logicSendsTheDroneToTheMotion() throws Exception {
		// As "cd jobs/lf-drone && ../../run lf.app.drone.sensorrobots.LogicMain Loopback=true
		// GPSDevice=<(../../stubs/ncps/gps) CompassPrograms=../../stubs/ncps real -c 0,0,0 2" does, in
		// its own process since the rule files are read from the working directory. The motion fact
		// at (7.0,-3.7) and the interest goal lead through the backward rules to a move goal, which
		// the position app hands to the drone.
		File dir = new File("jobs/lf-drone");
		new File(dir, "logging").mkdirs();
		String java = System.getProperty("java.home") + "/bin/java";
		ProcessBuilder pb = new ProcessBuilder("bash", "-c", "exec \"$0\" -cp \"$1\" cf.Launcher lf.app.drone.sensorrobots.LogicMain"
				+ " Loopback=true LocalPortMin=7390 LocalPortMax=7399 TrajectoryPrediction=false MaxTime=20"
				+ " GPSDevice=<(../../stubs/ncps/gps) CompassPrograms=../../stubs/ncps real -c 0,0,0 2",
				java, System.getProperty("java.class.path")).directory(dir).redirectErrorStream(true);
		Process p = pb.start();
		StringBuilder out = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				out.append(line).append('\n');
				if (line.contains("Target(7.0,-3.7")) break;
			}
		} finally {
			p.destroy();
		}
		assertTrue(out.toString(), out.toString().contains("Create GoToProgram"));
	}
}
