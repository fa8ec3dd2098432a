/*
 * Checks mutual exclusion over the whole world: it counts applications with critical set on every
 * SimNode and holds while at most one is critical.
 */
package api.app.mutex4;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class MutexSimulation extends SimEngine
{

	public boolean invariantProperty(SimWorld world)
	{
		int critical=0;
		for (SimModel m : world.allModels())
			if (m instanceof SimNode)
			{
				SimNode sn=(SimNode) m;
				for (CyberApplication app : sn.allApplications())
				{
					// Every application on a SimNode must be a MutexApp, or this cast throws.
					MutexApp mn=(MutexApp) app;
					if (mn.critical) critical++;
				}
			}
		if (critical<=1) return true;
		return false;
	}

	public SimWorld createSimWorld()
	{
		return new MutexWorld();
	}

}
