package org.opt4j.bufferOpt;

import org.opt4j.core.problem.ProblemModule;
import org.opt4j.core.start.Constant;

/**
 * Buffer-size design-space exploration: chooses the capacity of every channel of a task graph
 * mapped on processors (read from the input file, see BufferOptProblem), minimising the period
 * per frame and the buffer memory.
 */
public class BufferOptModule extends ProblemModule {

	@Constant(value = "inputfile")
	protected String inputfile = "";

	public String getInputfile() {
		return inputfile;
	}

	public void setInputfile(String inputfile) {
		this.inputfile = inputfile;
	}

	@Override
	protected void config() {
		bindProblem(BufferOptProblem.class, BufferOptProblem.class, BufferOptProblem.class);
	}
}
