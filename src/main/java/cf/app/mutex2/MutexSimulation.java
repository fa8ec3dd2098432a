/*
 * Runs the simulation and checks that at most one MutexApp is in its critical section at any
 * check.
 */
package cf.app.mutex2;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class MutexSimulation extends SimEngine {

	// holds while at most one application is in its critical section
	public boolean invariantProperty(SimWorld world) {		
		int critical = 0;
		for (Model m : world.allModels()) {
			if (m instanceof SimNode) {
				SimNode sn = (SimNode) m; 
				for (CyberApplication app : sn.allApplications()) {
					// The cast assumes every application on a SimNode is a MutexApp; any other
					// type throws ClassCastException.
					MutexApp mn = (MutexApp) app;
					if (mn.critical) critical++;
				}
			}
		}
		if (critical <= 1) return true; else return false;
	}

	public SimWorld createSimWorld() {
		return new MutexWorld();
	}

}
