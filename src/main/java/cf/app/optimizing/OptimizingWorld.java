/*
 * Creates every node with its OptimizingApp first, then joins each pair of nodes by one persistent
 * link and reports that link to the world.
 */
package cf.app.optimizing;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

class OptimizingWorld extends SimWorld {

	// 3 nodes, each running one OptimizingApp, linked pairwise both ways
	OptimizingWorld() {
		int n = 3;

		SimNode[] node = new SimNode[n];

		for (int i = 0; i < n; i++) {
			node[i] = new SimNode(this, "Node" + i);
			new OptimizingApp(node[i]);
		}

		for (int i = 0; i < n; i++) {
			// Because j starts above i, each pair is linked once and no node is linked to itself;
			// with n = 3 the pairs are (0,1), (0,2) and (1,2).
			for (int j = i + 1; j < n; j++) {
				SimLink l = addSymmetricLink(node[i], node[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
		}
	}

}
