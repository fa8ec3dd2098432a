/*
 * Sets up ten simulated robots, each a node with a 2D position device and an ArtificialPhysicsApp.
 * They are clustered around (250, 251) in a 500 by 500 area, and every pair is joined by a link
 * that starts up.
 */
package cf.app.mason.artificialphysics;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class ArtificialPhysicsWorld extends SimWorld2DMason
{
	
	public static final int NUM_ROBOTS = 10;
	
	SimNode[] robot = new SimNode[NUM_ROBOTS];
	SimPosition2D[] pos = new SimPosition2D[NUM_ROBOTS];
	ArtificialPhysicsApp[] app = new ArtificialPhysicsApp[NUM_ROBOTS];
	
	public ArtificialPhysicsWorld()
	{
		//initial robot position
		for(int i=0; i<NUM_ROBOTS; i++)
		{
			robot[i] = new SimNode(this, "RobotNode" + i);
			pos[i] = new SimPosition2DMason(this, robot[i], "PosDev" + i);
			// Robot i lands at most i/2 from the start point on each axis, so robot 0 sits exactly
			// at (250, 251).
			pos[i].setPos(250.0+i*(Math.random()-.5), 250.0+i*(Math.random()-.5)+1.0);
			app[i] = new ArtificialPhysicsApp(robot[i], pos[i], 0.0, 0.0, 500.0, 500.0);
		}
		
		//link every pair of robots
		double cost = 1.0;
		double latency = 0.0;
		double bandwidth = 100000.0;
		double errorRate = 0.0;
		// With ten robots this gives 45 symmetric links.
		for(int i=0; i<NUM_ROBOTS; i++)
		{
			for(int j=i+1; j<NUM_ROBOTS; j++)
			{
				SimLink l = addSymmetricLink(robot[i], robot[j],
					LinkType.Discovered,
					cost, latency, bandwidth, errorRate);
				l.initLinkState(true);
			}
		}
	}
}
