/*
 * Runs the n-queens logic setup by creating a LogicLauncher and calling run.
 */
package lf.app.nqueens;

import java.io.IOException;

class LogicMain {

	public static void main(String args[]) throws IOException {
		LogicLauncher sim = new LogicLauncher();
		sim.run();
	}
}
