package cf.sim.mason;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimRun;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a Mason simulation job headless, as ./run ClassName EnableMason=true GUI=false Verbosity=0
 * MaxTime=maxTime does, through SimRun; returns what it logs and prints. EnableMason, GUI, Verbosity
 * and System.out are put back afterwards.
 */
public class MasonRun {

	public static String run(SimEngine engine, double maxTime) throws Exception {
		boolean mason = Param.EnableMason, gui = Param.GUI;
		int verbosity = Param.Verbosity;
		PrintStream sysout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Param.EnableMason = true;
		Param.GUI = false;
		Param.Verbosity = 0;
		System.setOut(new PrintStream(printed, true));
		try {
			return SimRun.run(engine, 1, maxTime, 0) + printed;
		} finally {
			Param.EnableMason = mason;
			Param.GUI = gui;
			Param.Verbosity = verbosity;
			System.setOut(sysout);
		}
	}
}
