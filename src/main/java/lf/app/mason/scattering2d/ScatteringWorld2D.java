/*
 * Builds ten robot nodes. Each robot gets a LogicApp and a child position node, which holds a
 * position device and a PositionApp. Every device starts near (250,250). Afterwards, every pair of
 * robot nodes is joined by a discovered symmetric link.
 */
package lf.app.mason.scattering2d;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class ScatteringWorld2D extends SimWorld2DMason {

    public final static int NUM_ROBOTS = 10;

    SimNode robot[] = new SimNode[NUM_ROBOTS];
    SimNode position[] = new SimNode[NUM_ROBOTS];
    SimPosition2D pos[] = new SimPosition2D[NUM_ROBOTS];

    public ScatteringWorld2D() {
        super();

        for (int i = 0; i < NUM_ROBOTS; i++) {
            robot[i] = new SimNode(this,"robotNode" + i);

            position[i] = new SimNode(this,robot[i],"positionNode" + i);

            pos[i] = new SimPosition2DMason(this,position[i],"PosDev" + i);
            // Each coordinate is 250 plus a random value in [0,1), so all devices start inside one
            // unit square.
            pos[i].setPos(250+Math.random(),250+Math.random());

            new LogicApp(robot[i]);
            new PositionApp(position[i],pos[i]);

        }

        double cost = 1.0;
        double latency = 0.0;
        double bandwidth = 100000.0;
        double errorRate = 0.0;

        for (int i = 0; i < NUM_ROBOTS; i++) {
            // Starting j at i+1 gives each unordered pair exactly one symmetric link, 45 links for
            // ten robots.
            for (int j = i+1; j < NUM_ROBOTS; j++) {
                SimLink l = addSymmetricLink(robot[i],
                        robot[j],
                        LinkType.Discovered,
                        cost,
                        latency,
                        bandwidth, 
                        errorRate);
                // Each link's initial state is set with true before the simulation starts.
                l.initLinkState(true);
            }
        }
    }
}
