/*
 * Counts, across every SimNode's CompetitionApp instances, how many performed the computation, and
 * builds a CompetitionWorld for the run.
 */
package cf.app.competition;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class CompetitionSimulation extends SimEngine
{
  public boolean terminationProperty(SimWorld world)
  {
    int computationPerformed = 0;
    for(Model n : world.allModels()) if(n instanceof SimNode) for(CyberApplication an : n.allApplications()) if(an instanceof CompetitionApp)
    {
      CompetitionApp can = (CompetitionApp)an;
      if(can.computationPerformed) computationPerformed++;
    }
    // For example, counts of zero or one return true, while two nodes that both computed return
    // false.
    if(computationPerformed <= 1) return true;  // only one node performed the computation (or no node performed it yet)
    return false;
  }

  public SimWorld createSimWorld()
  {
    return new CompetitionWorld();
  }
}
