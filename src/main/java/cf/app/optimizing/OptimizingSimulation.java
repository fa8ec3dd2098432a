/*
 * A simulation engine over OptimizingWorld whose termination check logs each OptimizingApp's
 * sample and value, and lets the run end only when every app reports the same value.
 */
package cf.app.optimizing;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class OptimizingSimulation extends SimEngine {

	// every node holds the same best solution
	public boolean terminationProperty(SimWorld world) {
		// NaN means no value seen yet: the first app's value becomes the reference, and the first
		// value that differs returns false at once, so apps after it are not logged.
		double best = Double.NaN;
		for (Model n : world.allModels()) {
			if (n instanceof SimNode) {
				for (CyberApplication an : n.allApplications()) {
					// Every application on a SimNode is cast here, so any other application type
					// would throw ClassCastException.
					OptimizingApp oa = (OptimizingApp) an;
					oa.log("solution - value(" + oa.sample + ") = " + oa.value);
					if (Double.isNaN(best))
						best = oa.value;
					else if (oa.value != best)
						return false;
				}
			}
		}
		// Also true when no SimNode or application exists.
		return true;
	}

	public SimWorld createSimWorld() {
		return new OptimizingWorld();
	}

}
