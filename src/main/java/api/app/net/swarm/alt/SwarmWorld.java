package api.app.net.swarm.alt;

import api.SimNode;
import api.SimPosition;
import api.SimWorld;

/** 
 * A class for a simulated swarm world scenario with seven robots.
 */

public class SwarmWorld extends SimWorld {

    public static final int NUM_ROBOTS = 7;

    SimNode robot[] = new SimNode[NUM_ROBOTS];
    SimPosition pos[] = new SimPosition[NUM_ROBOTS];
    SimulatedAnnealingApp app[] = new SimulatedAnnealingApp[NUM_ROBOTS];

public SwarmWorld () {
      
      // -- create nodes, interfaces, and positions together with initial positions

      for (int i=0; i<NUM_ROBOTS; i++) {

          robot[i] =  new SimNode(this,"RobotNode"+i);
          pos[i]   =  new SimPosition(this,robot[i],"PosDev"+i);
          // Every robot starts at (100,100), the same point as the goal for place I.
          pos[i].setPos(100,100);
          // The app registers itself with its own position device in its constructor.
          app[i]   =  new SimulatedAnnealingApp(robot[i],pos[i]);
	  new SwarmApp (robot[i],app[i]);
      }
  }
}
