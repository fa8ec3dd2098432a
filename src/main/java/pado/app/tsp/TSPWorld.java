/*
 * Creates PADOParam.NUM_THREADS nodes named from node1, each running a TSPApp with a matching
 * 1-based index.
 */
package pado.app.tsp;

import cf.real.RealNode;
import cf.real.RealWorld;

import pado.api.PADOParam;

class TSPWorld extends RealWorld {

	public TSPWorld() {
		System.out.println(PADOParam.NUM_THREADS + " nodes");
		for (int i= 0; i<PADOParam.NUM_THREADS; i++) {
			RealNode node = new RealNode(this, "node" + (i+1));
			new TSPApp( node, i+1);
			// Only the first node becomes the network node.
			if(i==0) setNetworkNode(node);
		}
		addNeighbor(PADOParam.NEIGHBOR_FACILITATOR);
	}

}
