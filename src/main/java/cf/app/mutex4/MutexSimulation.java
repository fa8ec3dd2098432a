/*
 * Defines the simulation for the mutex model. The world comes from MutexWorld, and the invariant
 * holds when at most one MutexApp across all SimNodes is in its critical section.
 */
package cf.app.mutex4;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.util.Iterator;

// Simulation defines simulation-specific behaviors

class MutexSimulation extends SimEngine {

 public boolean invariantProperty(SimWorld world) {
	int critical = 0;
	Iterator it = world.allModels().iterator();
	while(it.hasNext()) {
		Model m = (Model)it.next();
		if (m instanceof SimNode) {
			SimNode sn = (SimNode)m;
			Iterator it2 = sn.allApplications().iterator();
			while(it2.hasNext()) {
				CyberApplication app = (CyberApplication)it2.next();
				// Every application on a SimNode is cast, so any application there that is not a
				// MutexApp throws ClassCastException.
				MutexApp mn = (MutexApp)app;
				if(mn.critical)
					critical++;
			}
		}
	}
	if(critical<=1)
		return true;
	else
		return false;
 }

 public SimWorld createSimWorld() {
	return new MutexWorld();
 }
}
