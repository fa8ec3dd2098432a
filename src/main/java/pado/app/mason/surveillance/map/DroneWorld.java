/*
 * Creates NUM_THREADS real nodes named node0 upward, each hosting a DroneApp with id 8888, and
 * calls setNetworkNode for each.
 */
package pado.app.mason.surveillance.map;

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
			new DroneApp(node, i, 8888);
			
			setNetworkNode(node);
		}

		// Add Neighbor
		addNeighbor("facilitator-host.example");
	}
}
