package api.app.adaptivemutex;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

// MutexSimulation
//
//   Simulation of the adaptive distributed mutex protocol.
//
class MutexSimulation extends SimEngine {
	
	public boolean invariantProperty(SimWorld world) {
		// verify that there is no more than one process in the critical section
		int critical = 0;
		for (SimModel m : world.allModels()) {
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
