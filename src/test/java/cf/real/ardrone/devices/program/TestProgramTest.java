/*
 * Runs TestProgram.main on loopback with MaxTime 4.5 and System.out captured. It checks that
 * Setup, four Execute steps at level 1 and Finish are printed in order, and that a
 * FlightProgramFinishedEvent is handled. tearDown sets Loopback and MaxTime to fixed values rather
 * than to values saved beforehand.
 */
package cf.real.ardrone.devices.program;

import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class TestProgramTest {

	@After
	public void tearDown() {
		Param.Loopback = false;
		Param.MaxTime = 100000000;
	}

	@Test
	public void executorRunsTheProgramToItsEnd() throws Exception {
		new File("logging").mkdirs();
		Param.Loopback = true;
		// 4.5 leaves room for four one-second steps and the finish.
		Param.MaxTime = 4.5;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			TestProgram.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		// Echoes the captured output to the real stdout so it still shows up in the test log.
		System.out.print(printed);
		// one step a second, finished on the fourth, and the caller is told
		assertTrue(printed.contains("Setup\nExecute 1 at level 1\nExecute 2 at level 1\nExecute 3 at level 1\nExecute 4 at level 1\nFinish\n"));
		assertTrue(printed.contains("Handle Event: cf.real.ardrone.devices.program.FlightProgramFinishedEvent"));
	}
}
