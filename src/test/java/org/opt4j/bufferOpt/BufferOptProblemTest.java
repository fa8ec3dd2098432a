package org.opt4j.bufferOpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opt4j.core.Value;

public class BufferOptProblemTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void biggerBufferOverlapsTheTasksUntilTheMemoryIsFull() throws Exception {
		File input = dir.newFile("graph");
		Files.write(input.toPath(), Arrays.asList(
				"# two tasks in a pipeline",
				"processor 0 1000",
				"processor 1 1000",
				"task a 0 2",
				"task b 1 3",
				"channel a b 300"));
		BufferOptProblem problem = new BufferOptProblem(input.getPath());
		// array(): memory, period
		// one place: a waits for b every frame (5 per frame)
		assertArrayEquals(new double[] {300, 5.0}, problem.evaluate(new int[] {1}).array(), 1e-9);
		// two places: a runs ahead, b alone sets the pace (2 + 30 * 3 for 30 frames)
		assertArrayEquals(new double[] {600, 92.0 / 30}, problem.evaluate(new int[] {2}).array(), 1e-9);
		// four places need 1200 bytes on processor 1: infeasible (Opt4J keeps INFEASIBLE as null)
		for (Value<?> v : problem.evaluate(new int[] {4}).getValues()) assertNull(v.getValue());
	}
}
