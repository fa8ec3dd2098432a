/*
 * Simulation engine for the artificial-physics robots: it builds an ArtificialPhysicsWorld and
 * offers invariantProperty, which holds only when every application has another within 10.0 units.
 */
package cf.app.mason.artificialphysics;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimWorld;
import cf.sim.mason.SimWorldMason;

class AP extends SimEngine {
	double distance ( ArtificialPhysicsApp san, ArtificialPhysicsApp sam ) {
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		return Math.sqrt(dx*dx+dy*dy);
	}
	
	/**
	 * Counts the other applications strictly closer than 10.0 to san. Every application on every
	 * node must be an ArtificialPhysicsApp, or the cast fails.
	 */
	public int countNeighbors (SimWorld world, ArtificialPhysicsApp san)  {
		int c =0;
			for(Node m : world.allNodes()) {
				for(CyberApplication am : m.allApplications()){
					ArtificialPhysicsApp sam =  (ArtificialPhysicsApp)am;
					if(san == sam) continue;
					if(distance(san, sam) < 10.0)c++;
				}
			}
		return c;
	}
	
	public boolean invariantProperty (SimWorld world)
	{
		for(Node n : world.allNodes()){
			for(CyberApplication an : n.allApplications()) {
				ArtificialPhysicsApp san =  (ArtificialPhysicsApp)an;
				if(countNeighbors(world, san) ==0) return false;
			}
		}
		return true;
	}
	
	@Override
	public SimWorldMason createSimWorld()
	{
		return new ArtificialPhysicsWorld();
	}
}
