/*
 * Starts the real engine with the LogicWorld returned by createRealWorld.
 */
package lf.app.nqueens;

import cf.real.RealEngine;
import cf.real.RealWorld;

class LogicLauncher extends RealEngine {
	@Override
	public RealWorld createRealWorld() {
		return new LogicWorld();
	}
}
