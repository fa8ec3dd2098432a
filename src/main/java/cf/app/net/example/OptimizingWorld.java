/*
 * Creates each node with its OptimizingNet first, then gives every pair of nodes one persistent
 * symmetric link and reports each link to the world as soon as it is added.
 */
package cf.app.net.example;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

public class OptimizingWorld extends SimWorld {

	// 3 nodes, each running one OptimizingNet, linked to each other
	public OptimizingWorld() {
		int n = 3;
		SimNode[] nodes = new SimNode[n];
		for (int i = 0; i < n; i++) {
			nodes[i] = new SimNode(this, "node" + i);
			new OptimizingNet(nodes[i]);
		}
		// The inner loop starts at i + 1, so n = 3 yields the three links (0,1), (0,2) and (1,2).
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				SimLink l = addSymmetricLink(nodes[i], nodes[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
	}
}
