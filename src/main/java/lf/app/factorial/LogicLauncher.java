/*
 * Starts the real engine with a LogicWorld as the world it builds.
 */
package lf.app.factorial;

import cf.real.RealEngine;
import cf.real.RealWorld;

class LogicLauncher extends RealEngine {

	// root of world building
	public RealWorld createRealWorld() {
		RealWorld w = new LogicWorld();
		return w;
	}
}
