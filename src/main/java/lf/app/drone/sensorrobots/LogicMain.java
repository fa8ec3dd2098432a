/*
 * Runs the drone engine with the command-line arguments, printing any IOException.
 */
package lf.app.drone.sensorrobots;

import java.io.IOException;

class LogicMain {

	public static void main(String[] args) {
		try {
			new LogicDroneEngine(args).run();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
