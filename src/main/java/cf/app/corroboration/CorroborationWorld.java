/*
 * Builds a GRID_SIZE by GRID_SIZE field of sensor nodes at integer coordinates, each running
 * CorroborationApp. It links each sensor to its left and upper neighbors, then adds one beacon at
 * the initial beacon position, linked to every sensor.
 */
package cf.app.corroboration;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimPosition;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

class CorroborationWorld extends SimWorld implements CorroborationDecl {

	public CorroborationWorld () {
		int s = GRID_SIZE, numSensor = s * s;
		double detectProb = SENSOR_FA_PROB;
		SimNode[] snode = new SimNode[numSensor];
		SimPosition[] spos = new SimPosition[numSensor];
		System.err.println("CorroborationWorld: numSensor=" + numSensor);


		// Instantiate single-hop node with app
		for (int i = 0; i < s; i++)
			for (int j = 0; j < s; j++) {
				// Row-major index: with s 4, i 2 and j 3 give n 11, left neighbor 10 and upper
				// neighbor 7; linking only backward adds each grid edge once.
				int n = i * s + j;

				snode[n] = new SimNode(this,"Sensor-" + i + "-" + j);
				spos[n] = new SimPosition(this, snode[n], "SensorPos-" + i + "-" + j);
                spos[n].setPos(i, j);
                // The threshold is SENSOR_FA_PROB, 0.05, so each sensor detects locally in about
                // 5% of events with no beacon near.
                new CorroborationApp(snode[n], spos[n], detectProb);


                if (j >= 1) {
					int m = n - 1;
					SimLink l = addSymmetricLink(snode[n], snode[m], LinkType.Persistent);
					handleLinkChange(true, l);
				}

				if (i >= 1) {
					int m = (i - 1) * s + j;
					SimLink l = addSymmetricLink(snode[n], snode[m], LinkType.Persistent);
					handleLinkChange(true, l);
				}
			}
		
		// create beacon device
		SimNode beacon = new SimNode(this, "Beacon");
		SimPosition bpos = new SimPosition(this, beacon, "BeaconPos");
		// At (2,2) with DETECT_RADIUS 1.0, five sensors lie within beacon range: (2,2), (1,2),
		// (3,2), (2,1) and (2,3).
		bpos.setPos(INIT_BEACON_XPOS, INIT_BEACON_YPOS);
		new BeaconApp(beacon, bpos, INIT_BEACON_DELAY);
		// fully connect beacon to sensor nodes
		for (int i = 0; i < numSensor; i++) {
		    SimLink l = addSymmetricLink(snode[i], beacon, LinkType.Persistent);
		    handleLinkChange(true, l);
		}
	}

}
