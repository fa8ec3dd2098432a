/*
 * Runs the token mutex in simulation and checks mutual exclusion by counting the applications,
 * across every SimNode, whose critical flag is set.
 */
package cf.app.altmutex;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class MutexSimulation extends SimEngine {
	
	public boolean invariantProperty(SimWorld world) {
		int critical = 0;
		for (Model m : world.allModels()) {
			if (m instanceof SimNode) {
				SimNode sn = (SimNode)m;
				for(CyberApplication app : sn.allApplications()) {
					// Assumes every application on a SimNode is a MutexApp; any other type throws
					// ClassCastException.
					MutexApp mn = (MutexApp)app;
					if (mn.critical) critical++;
				}
			}
		}
		// Zero or one holder passes; two or more break the invariant.
		if (critical <= 1) return true;
		else return false;
	}
	
	public SimWorld createSimWorld() {
		return new MutexWorld();
	}

}
