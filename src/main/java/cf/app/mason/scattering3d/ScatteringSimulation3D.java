/*
 * Checks the scattering invariant over the 3D world that createSimWorld builds: each app on a
 * SimNode needs at least one other app within 10 units. countNeighbors scans the apps of all
 * nodes, skips the app itself by identity and counts distances strictly below 10.
 * invariantProperty returns false at the first app whose count is zero.
 */
package cf.app.mason.scattering3d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.mason.SimWorldMason;

class ScatteringSimulation3D extends SimEngine {

	/* Simulation controller
	 *    tests a simple invariant property of robots in the world:
	 *    every robot has at least one other robot nearby
	 */
	
	double distance(ScatteringApp3D san, ScatteringApp3D sam) {
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		double dz = san.posz() - sam.posz();
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}

	public int countNeighbors(SimWorld world, ScatteringApp3D san) {
		int c = 0;
		for (Node m : world.allNodes())
			for (CyberApplication am : m.allApplications()) {
				// Every application is cast, so an app of any other type throws
				// ClassCastException.
				ScatteringApp3D sam = (ScatteringApp3D) am;
				if (san != sam)
					if (distance(san,sam) < 10)
						c++;
			}
		return c;
	}

	public boolean invariantProperty(SimWorld world) {
		for (Node n : world.allNodes())
			if (n instanceof SimNode) 
			  for (CyberApplication an : n.allApplications()) {
				ScatteringApp3D san = (ScatteringApp3D) an;
				if (countNeighbors(world, san) == 0)
					return false;
			}
		return true;
	}

	@Override
	public SimWorldMason createSimWorld() {
		return new ScatteringWorld3D();
	}
}
