/*
 * Runs the consensus world and reports success only when every ConsensusApp on every SimNode has a
 * proposal and all of them hold the same one.
 */
package api.app.consensus;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

/**
 * 
 * consensus simulation 
 */

class ConsensusSimulation extends SimEngine {
	
	@Override
	public boolean terminationProperty(SimWorld world)  {
		// all apps have made a proposal
		for (SimModel n : world.allModels()) if (n instanceof SimNode) {
			for (CyberApplication an : n.allApplications()) if (an instanceof ConsensusApp) {
				ConsensusApp can = (ConsensusApp)an;
				// One undecided app makes the property false.
				if (can.myproposal < 0) {
					return false;
				}
			}
		}
		// all apps have the same proposal
		for (SimModel n : world.allModels()) if (n instanceof SimNode) {
			// Compares every pair of apps, including each app with itself, so one mismatch
			// anywhere fails the property; with no apps it holds.
			for (SimModel m : world.allModels()) if (m instanceof SimNode) {
			    for (CyberApplication an : n.allApplications()) if (an instanceof ConsensusApp) {
			    	for (CyberApplication am : m.allApplications()) if (am instanceof ConsensusApp) {
						ConsensusApp can = (ConsensusApp)an;
			    		ConsensusApp cam = (ConsensusApp)am;
						if (can.myproposal != cam.myproposal)
						  return false;
			    	}
			    }
		    }
		}
		return true;
	}
		
	@Override
	public SimWorld createSimWorld()  { return new ConsensusWorld(); }
}
