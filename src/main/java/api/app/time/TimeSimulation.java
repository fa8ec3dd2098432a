package api.app.time;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

	class TimeSimulation extends SimEngine {

		// holds when every local clock is within its error bound of the simulation time
		public boolean terminationProperty(SimWorld world) {
			for (SimModel n : world.allModels()) if (n instanceof SimNode) {
				for (CyberApplication an : n.allApplications()) if (an instanceof TimerApp) {
					TimerApp tan = (TimerApp) an;
					if (Math.abs(tan.time - time()) > tan.maxerror) return false;
				}
			}
			return true;
		}

		public SimWorld createSimWorld() {
			return new TimeWorld();
		}
	}
