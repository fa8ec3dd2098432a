/*
 * Builds a simulated world of seven robots. Each robot pairs a node, a 2D position device, an
 * annealing app built on both, and a SwarmAltLoopNet that sets that app's goals. Every robot pair
 * is then joined by a symmetric link.
 */
package cf.app.net.swarm.alt;

import cf.app.net.framework.mason.MasonNetApp;
import cf.app.net.framework.mason.MasonNetWorld;
import cf.app.net.swarm.common.SimulatedAnnealingApp;
import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class SwarmWorld extends MasonNetWorld {
    public static final int NUM_ROBOTS = 7;

    SimNode robot[] = new SimNode[NUM_ROBOTS];
    SimPosition2D pos[] = new SimPosition2D[NUM_ROBOTS];
	SimulatedAnnealingApp app[] = new SimulatedAnnealingApp[NUM_ROBOTS];
	MasonNetApp swarmapp[] = new MasonNetApp[NUM_ROBOTS];

    public SwarmWorld() {

        for (int i=0; (i<NUM_ROBOTS); i++) {
            robot[i] = new SimNode(this, "RobotNode"+i);
            pos[i] = new SimPosition2DMason(this, robot[i], "PosDev"+i);
            // Robots start in a column at x=100, spaced 10 apart; for example, robot 6 starts at
            // y=160.
            pos[i].setPos(100, 100+i*10);
			app[i] = new SimulatedAnnealingApp(robot[i], pos[i]);
			// Each net gets its own robot's app, so its goal changes reach only that robot.
			swarmapp[i] = new SwarmAltLoopNet(robot[i], app[i]);
        }
		this.setBlessedNet(swarmapp[0]);

        // Create a fully connected network
        double cost=1.0, latency=1.0, bandwidth=100000.0, errorRate=0.0;
        for (int i=0; (i<NUM_ROBOTS); i++) {
            // Starting j at i+1 links each unordered pair once, so 7 robots give 21 links and no
            // self-links.
            for (int j=i+1; (j<NUM_ROBOTS); j++) {
                SimLink l=addSymmetricLink(robot[i],robot[j], LinkType.Discovered, cost, latency, bandwidth, errorRate);
                l.initLinkState(true);
            }
        }

    }
}
