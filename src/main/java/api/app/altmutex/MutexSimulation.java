package api.app.altmutex;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class MutexSimulation extends SimEngine{

	/**
	 * This method determines whether the mutual exclusion property is satisfied in the given world.
	 */
	@Override
	public boolean invariantProperty(SimWorld world){
		int critical = 0;
		for(SimModel m : world.allModels()){
			if (m instanceof SimNode){
				SimNode sn = (SimNode)m;
				// Check number of critical nodes. 
				for(CyberApplication app : sn.allApplications()){
					// Every application on a node must be a MutexApp, or this cast throws.
					MutexApp mn = (MutexApp) app;
					if(mn.critical)
						critical++;
				}
			}
		}
		// Mutual Exclusion Property (Safety): there should not be more than one 'critical node' at any time
		if (critical > 1)
			return false;
		return true;
	}
	
	/**
	 * This method creates the simWorld about which simulation is invoked.
	 */
	@Override
	public SimWorld createSimWorld(){
		return new MutexWorld();
	}
}
