/*
 * Runs the scattering simulation on a ScatteringWorld and checks a spacing property.
 * invariantProperty walks every application on every SimNode and fails as soon as one has no other
 * application closer than 10.
 */
package cf.app.scattering;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class ScatteringSimulation extends SimEngine {

	double distance(ScatteringApp san, ScatteringApp sam) {
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	/**
	 * Compares against every application in the world, including those on other nodes. For
	 * example, apps at x=0 and x=9 count each other, but apps at x=0 and x=10 do not.
	 */
	public int countNeighbors(SimWorld world, ScatteringApp san) {
		int c = 0;
		for (Model m: world.allModels()) {
			if (m instanceof SimNode) {
				for (CyberApplication am: m.allApplications()) {
				    ScatteringApp sam = (ScatteringApp)am;
				    // The identity check keeps an app from counting itself at distance 0.
				    if (san != sam && distance(san, sam) < 10.0) c++;
				}
			}
		}
		return c;
	}
	
	public boolean invariantProperty(SimWorld world) {
		// Each application has at least one other application within distance 10.
		for (Model n: world.allModels()) {
			if (n instanceof SimNode) {
				for (CyberApplication an: n.allApplications()) {
					ScatteringApp san = (ScatteringApp)an;
					if (countNeighbors(world, san) == 0) return false; 
				}
			}
		} 
		return true;
	}

	public SimWorld createSimWorld() {
		return new ScatteringWorld();
	}
	
}
