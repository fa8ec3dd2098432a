/*
 * Creates each node with its MutexNet first, then gives every pair of nodes one persistent
 * symmetric link and reports each link to the world as soon as it is added.
 */
package cf.app.net.example;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

public class MutexWorld extends SimWorld {

	// 3 nodes, each running one MutexNet, linked to each other
	public MutexWorld() {
		int n = 3;
		SimNode[] nodes = new SimNode[n];
		for (int i = 0; i < n; i++) {
			nodes[i] = new SimNode(this, "node" + i);
			new MutexNet(nodes[i]);
		}
		// The inner loop starts at i + 1, so n = 3 yields the three links (0,1), (0,2) and (1,2).
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				SimLink l = addSymmetricLink(nodes[i], nodes[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
	}
}
