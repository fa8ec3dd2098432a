/*
 * Simulation engine whose createSimWorld builds a new TestingWorld on every call.
 */
package api.app.testing;

import api.SimEngine;
import api.SimWorld;

	class TestingSimulation extends SimEngine {

		public SimWorld createSimWorld() {
			return new TestingWorld();
		}
	}
