/*
 * Simulation engine that builds an ApproxWorld and checks mutual exclusion: at most one
 * application may be critical.
 */
package cf.app.approximation;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class ApproxSimulation extends SimEngine {
	
	public boolean invariantProperty(SimWorld world) {	// single mutual exclusivity
		int critical = 0;
		for (Model m : world.allModels())
			if (m instanceof SimNode) {
				SimNode sn = (SimNode) m;	 	
				for (CyberApplication app : sn.allApplications()) {
					// Assumes every application on each node is an ApproxApp; any other type
					// throws ClassCastException.
					ApproxApp mn = (ApproxApp) app;
					if(mn.critical) critical++;
				}
			}
		if (critical <= 1) {
			return true;
		}
		else {
			return false; 
		}

	}

	public SimWorld createSimWorld() {
		return new ApproxWorld();
	}
}
