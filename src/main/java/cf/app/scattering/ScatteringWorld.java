/*
 * Builds ten robots, each with a position device and a ScatteringApp, then links every pair
 * persistently.
 */
package cf.app.scattering;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimPosition;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

public class ScatteringWorld extends SimWorld {

	public ScatteringWorld() {
		int n = 10;

		SimNode[] robot = new SimNode[n];
		SimPosition[] pos = new SimPosition[n];

		for (int i = 0; i < n; i++) {
			robot[i] = new SimNode(this, "RobotNode" + i);
			pos[i] = new SimPosition(this, robot[i], "PosDev" + i);
			// Robots start one unit apart on the x axis, so even robots 0 and 9 are 9 apart and
			// under the 10 limit.
			pos[i].setPos(i, 0.0);
			new ScatteringApp(robot[i], pos[i]);
		}

		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				// Each pair is linked once (j > i), giving 45 links for n = 10.
				SimLink l = addSymmetricLink(robot[i], robot[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
		}

	}

}
