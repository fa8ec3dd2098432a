/*
 * Builds a simulated world of seven robots, each pairing a node and position device with an
 * annealing app and a swarm net app that sets its goals.
 */
package api.app.net.swarm.chain;

import api.SimNode;
import api.SimPosition;
import api.SimWorld;

/** 
 * demo swarm world
 */
public class SwarmWorld extends SimWorld {
    public static final int NUM_ROBOTS = 7;
    SimNode robot[] = new SimNode[NUM_ROBOTS];
    SimPosition pos[] = new SimPosition[NUM_ROBOTS];
    SimulatedAnnealingApp app[] = new SimulatedAnnealingApp[NUM_ROBOTS];
    public SwarmWorld() {
	for (int i=0;i<NUM_ROBOTS;i++) {
	    robot[i] = new SimNode(this,"RobotNode"+i);
	    pos[i] = new SimPosition(this, robot[i], "PosDev"+i);    
	    // Every robot starts on the point that SwarmApp uses as the goal for place I.
	    pos[i].setPos(100,100);
	    app[i] = new SimulatedAnnealingApp(robot[i], pos[i]);
	    new SwarmApp(robot[i], app[i]);
	}
    }
}
