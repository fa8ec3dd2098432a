package cf.app.tsp;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

public class TSPWorld extends SimWorld {

	public TSPWorld() {
		// Three optimizing nodes, each solving the same city file and sharing its best individual.
		int n = 3;

		SimNode[] robot = new SimNode[n];

		for (int i = 0; i < n; i++) {
			robot[i] = new SimNode(this, "OptNode" + i);
			new OptimizingTSPApp(robot[i]);
		}

		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				SimLink l = addSymmetricLink(robot[i], robot[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
		}

	}

}
