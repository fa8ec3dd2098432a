/*
 * Entry point that creates the launcher and runs it.
 */
package lf.app.factorial;

import java.io.IOException;

class LogicMain {
	public static void main(String args[]) throws IOException {
		LogicLauncher sim = new LogicLauncher();
		sim.run();
	}

}
