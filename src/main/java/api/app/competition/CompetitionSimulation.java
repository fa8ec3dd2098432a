/*
 * Runs the competition world and judges it by counting the CompetitionApps on SimNodes whose
 * computationPerformed flag is set.
 */
package api.app.competition;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

/**
 * 
 *         data flow interaction simulation
 */

class CompetitionSimulation extends SimEngine {
	
	@Override
	public boolean terminationProperty(SimWorld world)  {
		int computationPerformed = 0;
		for (SimModel n : world.allModels()) if (n instanceof SimNode) {
			for (CyberApplication an : n.allApplications()) if (an instanceof CompetitionApp) {
				CompetitionApp can = (CompetitionApp)an;
				if (can.computationPerformed) computationPerformed++;
			}
		}
		// The property holds while zero or one app has computed, and a second computing app makes
		// it false.
		if (computationPerformed > 1) return false;
		else return true;
	}
		
	@Override
	public SimWorld createSimWorld()  { return new CompetitionWorld(); }
}
