package cf.app.fishermutex;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

/**
 *	Invariant property that must be maintained throughout the execution
 *	At most one node is holding the resource
 */
class MutexSimulation extends SimEngine {

	@Override
	public boolean invariantProperty(SimWorld world) {
		int critical = 0;		// how many nodes are holding the resource
		for ( Model m : world.allModels() ) {
			if ( m instanceof SimNode ) {
				SimNode sn = (SimNode)m;
				for ( CyberApplication app : sn.allApplications() ) {
					// Every application on a SimNode is cast to MutexApp, so a world for this
					// engine may only host MutexApp instances.
					MutexApp mn = (MutexApp)app;
					if ( mn.critical )
						critical++;
				}
			}
		}
		// The property holds with zero or one node in its critical section.
		if ( critical <= 1 )
			return true;
		else
			return false;
	}

	@Override
	public SimWorld createSimWorld() {
		return new MutexWorld();
	}

}
