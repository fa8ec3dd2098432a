/*
 * Sets up a ten-robot scenario: each robot node gets a position device and a
 * SimulatedAnnealingApp, placed in a column at x=100 with y from 100 to 190 in steps of 10. Every
 * pair of robots is then joined by one symmetric link, 45 in all, whose state is initialised as
 * up.
 */
package cf.app.mason.simulatedannealing;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class SimulatedAnnealingWorld extends SimWorld2DMason {
	public static final int NUM_ROBOTS = 10;
	
	SimNode[] robot = new SimNode[NUM_ROBOTS];
	SimPosition2D[] pos = new SimPosition2D[NUM_ROBOTS];
	SimulatedAnnealingApp[] app = new SimulatedAnnealingApp[NUM_ROBOTS];
	
	public SimulatedAnnealingWorld()
	{
		// Make robots
		for(int i=0; i<10; i++){
			robot[i] = new SimNode(this, "RobotNode"+i);
			pos[i] = new SimPosition2DMason(this, robot[i], "PosDev"+i);
			pos[i].setPos(100.0, 100.0 + i*10);
			app[i] = new SimulatedAnnealingApp(robot[i], pos[i]);
		}
		
		// Connect the robots
		double cost = 1;
		double latency = 0;
		double bandwidth = 100*1000;
		double errorRate = 0;
		for(int i=0; i<10; i++){
			// Starting j at i+1 creates each pair once, and the link is symmetric so both
			// directions share it.
			for(int j=i+1; j<10; j++){				
				SimLink link = this.addSymmetricLink(robot[i], robot[j], LinkType.Discovered, cost, latency, bandwidth, errorRate); 
				link.initLinkState(true);
			}
		}
	}
}
