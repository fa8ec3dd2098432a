package cf.app.adaptivemutex;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

// MutexSimulation
//
//   Simulation of the adaptive distributed mutex protocol.
//
class MutexSimulation extends SimEngine {
	
	/**
	 * Passes when zero or one app is critical; every application on a SimNode must be a MutexApp
	 * or the cast throws ClassCastException.
	 */
	public boolean invariantProperty(SimWorld world) {
		// verify that there is no more than one process in the critical section
		int critical = 0;
		for (Model m : world.allModels()) {
			if (m instanceof SimNode) {
				SimNode sn = (SimNode)m;
				for(CyberApplication app : sn.allApplications()) {
					MutexApp mn = (MutexApp)app;
					if (mn.critical) critical++;
				}
			}
		}
		if (critical <= 1) return true;
		else return false;
	}
	
	public SimWorld createSimWorld() {
		return new MutexWorld();
	}

}
