/*
 * Simulation engine for ComputingWorld whose termination check uses the first ComputingApp found
 * as reference and compares each later one to it.
 */
package cf.app.computing;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class ComputingSimulation extends SimEngine
{
  // every node knows the same interval [min,max] from the same contributors
  public boolean terminationProperty(SimWorld world)
  {
    ComputingApp first = null;
    for(Model n : world.allModels()) if(n instanceof SimNode) for(CyberApplication an : n.allApplications()) if(an instanceof ComputingApp)
    {
      ComputingApp can = (ComputingApp)an;
      can.log("interval = [" + can.min + "," + can.max + "] from " + can.contrib.toString());
      // Logging happens before the comparison. The first mismatch returns false at once, so later
      // apps are neither logged nor compared; with no ComputingApp the result is true.
      if(first == null) first = can;
      else if(can.min != first.min || can.max != first.max || !can.contrib.equal(first.contrib)) return false;
    }
    return true;
  }

  public SimWorld createSimWorld() { return new ComputingWorld(); }
}
