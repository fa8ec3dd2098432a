/*
 * Builds the 3D scene: ten robot nodes, each with a position device set to (50,50,50) and a
 * scattering app, then joins every pair with a symmetric discovered link. All links share cost 1,
 * zero latency, bandwidth 100000 and error rate 0.
 */
package cf.app.mason.scattering3d;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition3DMason;
import cf.sim.mason.SimWorld3DMason;
import cf.sim.mason.devices.SimPosition3D;

public class ScatteringWorld3D extends SimWorld3DMason {

	/* Scattering 3D Application World
	 *    nodes are robots in 3D space, linked to each other
	 *	  through discovered links
	 */
	
	public static final int NUM_ROBOTS = 10;

	SimNode [] robot = new SimNode[NUM_ROBOTS];
	SimPosition3D [] pos = new SimPosition3D[NUM_ROBOTS];
	ScatteringApp3D [] app = new ScatteringApp3D[NUM_ROBOTS];

	public ScatteringWorld3D() {
		for (int i = 0; i < NUM_ROBOTS; i++) {
			robot[i] = new SimNode(this,"RobotNode" + i);
			pos[i] = new SimPosition3DMason(this,robot[i],"PosDev" + i);
			pos[i].setPos(50,50,50);
			app[i] = new ScatteringApp3D(robot[i],pos[i]);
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
