package lf.app.drone.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import cf.LauncherProcess;

public class LogicMainTest {

	@Test(timeout = 60000)
	public void logicDeliversTheSnapshotOfTheMotion() throws Exception {
		// As "cd jobs/lf-drone && ../../run lf.app.drone.sensorrobots.LogicMain Loopback=true
		// GPSDevice=<(../../stubs/ncps/gps) CompassPrograms=../../stubs/ncps real -c 5,-2,0 2" does, in
		// its own process since the rule files are read from the working directory. The motion fact
		// at (7.0,-3.7) and the interest goal lead through the backward rules to a move goal for the
		// drone 2.6 m off, then near the motion to a takesnapshot goal for the camera, and the
		// snapshot to a deliver goal, which the logic app of node (the requester) serves.
		File dir = new File("jobs/lf-drone");
		new File(dir, "logging").mkdirs();
		String java = System.getProperty("java.home") + "/bin/java";
		ProcessBuilder pb = new ProcessBuilder("bash", "-c", "exec \"$0\" -cp \"$1\" cf.Launcher lf.app.drone.sensorrobots.LogicMain"
				+ " Loopback=true LocalPortMin=7390 LocalPortMax=7399 TrajectoryPrediction=false MaxTime=30"
				+ " GPSDevice=<(../../stubs/ncps/gps) CompassPrograms=../../stubs/ncps real -c 5,-2,0 2",
				java, System.getProperty("java.class.path")).directory(dir).redirectErrorStream(true);
		String out = LauncherProcess.readUntil(pb.start(), "delivered\\(|^done$");
		assertTrue(out, out.contains("Create GoToProgram"));
		assertTrue(out, out.contains("'(7.0,-3.7)'),node)"));
	}
}
