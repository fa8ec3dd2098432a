/*
 * Checks a scattering run for isolation. The invariant holds while every application on every
 * SimNode has at least one other application within distance 10, using live positions across the
 * whole world. The world for the run is a ScatteringWorld.
 */
package api.app.scattering;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class ScatteringSimulation extends SimEngine {
	
	double distance(ScatteringApp san,ScatteringApp sam) {
		double dx = san.posx()-sam.posx();
		double dy = san.posy()-sam.posy();
		return Math.sqrt(dx*dx+dy*dy);
	}

	public int countNeighbors(SimWorld world,ScatteringApp san) {
		int c = 0;
		for (SimModel m: world.allModels()) {
			if (m instanceof SimNode) {
				for (CyberApplication am: m.allApplications()) {
					ScatteringApp sam = (ScatteringApp) am;
					// The application itself is excluded by reference, so its zero distance to
					// itself does not count.
					if (san != sam && distance(san,sam) < 10.0) {
						c++;
					}
				}
			}
		}
		return c;
	}

	public boolean invariantProperty(SimWorld world) {
		//holds while every node's application has at least one neighbor in range
		for (SimModel n: world.allModels()) {
			if (n instanceof SimNode) {
				for (CyberApplication an: n.allApplications()) {
					ScatteringApp san = (ScatteringApp) an;
					if (countNeighbors(world,san) == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public SimWorld createSimWorld() {
		return new ScatteringWorld();
	}
}
