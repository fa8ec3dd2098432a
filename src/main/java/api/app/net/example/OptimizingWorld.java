/*
 * Builds the optimizing world: three SimNodes named node0 to node2, each running one
 * OptimizingNet.
 */
package api.app.net.example;

import api.SimNode;
import api.SimWorld;

public class OptimizingWorld extends SimWorld {

	// 3 nodes, each running one OptimizingNet
	public OptimizingWorld() {
		for (int i = 0; i < 3; i++)
			new OptimizingNet(new SimNode(this, "node" + i));
	}
}
