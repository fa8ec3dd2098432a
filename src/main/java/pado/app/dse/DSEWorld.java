package pado.app.dse;

import cf.real.RealNode;
import cf.real.RealWorld;

import pado.api.PADOParam;

class DSEWorld extends RealWorld
{
	/**
	 * Nodes are named from 1, so the names run "node1" to "nodeN".
	 */
	public DSEWorld()
	{
		// Add PADOApp
		for(int i = 0; i < PADOParam.NUM_THREADS; i ++)
		{
			RealNode node = new RealNode(this, "node" + (i + 1));
			new DSEApp(node, (i + 1));

			// Only the first node is the executor
			if(i == 0)
			{
				setNetworkNode(node);
			}
		}
		
		// Add Neighbor
		addNeighbor(PADOParam.NEIGHBOR_FACILITATOR);
	}
}
