/*
 * Creates NUM_THREADS real nodes named node0 upward, each hosting a DroneApp with id 7777, and
 * calls setNetworkNode for each.
 */
package pado.app.mason.surveillance.opt;

import cf.real.RealNode;
import cf.real.RealWorld;

import pado.api.PADOParam;

class DroneWorld extends RealWorld
{
	public DroneWorld()
	{
		// Add PADOApp
		for(int i = 0; i < PADOParam.NUM_THREADS; i ++)
		{
			RealNode node = new RealNode(this, "node" + i);
			new DroneApp(node, i, 7777);
			
			setNetworkNode(node);
		}

		// Add Neighbor
		addNeighbor("facilitator-host.example");
	}
}
