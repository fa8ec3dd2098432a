/*
 * Builds the 2D scene: ten robot nodes, each with a position device set to (250,250) and a
 * scattering app, then joins every pair with a symmetric discovered link. All links share cost 1,
 * zero latency, bandwidth 100000 and error rate 0.
 */
package cf.app.mason.scattering2d;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class ScatteringWorld2D extends SimWorld2DMason {

	/* Scattering 2D Application World
	 *    nodes are ground robots on a plane, linked to each other
	 *	  through discovered links
	 */
	
	public static final int NUM_ROBOTS = 10;

	SimNode [] robot = new SimNode[NUM_ROBOTS];
	SimPosition2D [] pos = new SimPosition2D[NUM_ROBOTS];
	ScatteringApp2D [] app = new ScatteringApp2D[NUM_ROBOTS];

	public ScatteringWorld2D() {
		for (int i = 0; i < NUM_ROBOTS; i++) {
			robot[i] = new SimNode(this,"RobotNode" + i);
			pos[i] = new SimPosition2DMason(this,robot[i],"PosDev" + i);
			pos[i].setPos(250,250);
			app[i] = new ScatteringApp2D(robot[i],pos[i]);
		}
		double cost, latency, bandwidth, errorRate;
		SimLink l;
		cost = 1;
		latency = 0;
		bandwidth = 100000;
		errorRate = 0.0;
		// Starting j at i+1 creates each pair once, giving 45 links for ten robots, each
		// initialized with state true.
		for (int i = 0; i < NUM_ROBOTS; i++)
		for (int j = i+1; j < NUM_ROBOTS; j++) {
			l = addSymmetricLink(robot[i],robot[j],LinkType.Discovered,
			  cost,latency,bandwidth,errorRate);
			l.initLinkState(true);
		}
	}

}
