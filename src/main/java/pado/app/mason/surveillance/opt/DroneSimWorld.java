/*
 * Builds a simulated MASON world of NUM_ROBOTS nodes, each with a 2D position device at (250, 250)
 * and a DroneApp, then connects every pair with a symmetric discovered link.
 */
package pado.app.mason.surveillance.opt;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

class DroneSimWorld extends SimWorld2DMason
{
	/**
	 * A fixed robot count, independent of PADOParam.NUM_THREADS.
	 */
	public static final int NUM_ROBOTS = 4;
	
	SimNode[] robot = new SimNode[NUM_ROBOTS];
	SimPosition2D[] pos = new SimPosition2D[NUM_ROBOTS];
	DroneApp[] app = new DroneApp[NUM_ROBOTS];

	public DroneSimWorld()
	{
		for(int i = 0; i < NUM_ROBOTS; i ++)
		{
			// create node
			robot[i] = new SimNode(this, "RobotNode" + i);
			
			// add position of node on Mason
			pos[i] = new SimPosition2DMason(this, robot[i], "PosDev" + i);
			pos[i].setPos(250.0, 250.0);
			
			// add apps on nodes
			app[i] = new DroneApp(robot[i], pos[i], i);
		}
		
		double cost = 1;
		double latency = 0.0;
		double bandwidth = 100000.0;
		double errorRate = 0.0;
		
		for(int i = 0; i < NUM_ROBOTS; i ++)
		{
			// Starting j at i + 1 links each pair only once, so four robots give six links.
			for(int j = i + 1; j < NUM_ROBOTS; j ++)
			{
				SimLink l = addSymmetricLink(robot[i], robot[j], 
						LinkType.Discovered, cost, latency, bandwidth, errorRate);
				l.initLinkState(true);
			}
		}
	}
}
