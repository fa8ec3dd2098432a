package cf.app.mason.simulatedannealing;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimWorld;
import cf.sim.mason.SimWorldMason;

/**
* Discrete event simulation engine.
*/
class SA extends SimEngine
{
	
	double distance(SimulatedAnnealingApp san, SimulatedAnnealingApp sam) {
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Counts other applications strictly closer than 10 units, so a node exactly 10 away is not
	 * counted. Every application in the world is cast to SimulatedAnnealingApp.
	 */
	public int countNeighbors(SimWorld world, SimulatedAnnealingApp san)
	{
		int c = 0;
		for (Node node : world.allNodes()) {
			for (CyberApplication can : node.allApplications()) {
				SimulatedAnnealingApp sam = (SimulatedAnnealingApp)can;
				if (san != sam)
					if (distance(san, sam) < 10) c += 1;
			}
		}
		return c;
	}
	/**
	* Check that the invariant property holds.
	* The invariant property here is that every node has at least one neighbor.
	* @param world - the SimulatedAnnealingWorld to check.
	* @return true if the invariant property holds, false otherwise
	*/
	public boolean invariantProperty(SimWorld world)
	{
		for (Node n : world.allNodes()) {
			for(CyberApplication an : n.allApplications()) {
				SimulatedAnnealingApp san = (SimulatedAnnealingApp)an;
				// A single node with no neighbor fails the whole check.
				if (countNeighbors(world, san) == 0) return false;
			}
		}
		return true;
	}

	public SimWorldMason createSimWorld(){ return new SimulatedAnnealingWorld();}
}
