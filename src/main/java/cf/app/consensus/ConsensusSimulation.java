package cf.app.consensus;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class ConsensusSimulation extends SimEngine
{
  public boolean terminationProperty(SimWorld world)
  {

    // for every node, wait until its current proposal is set
    for(Model n : world.allModels()) if(n instanceof SimNode) for(CyberApplication an : n.allApplications()) if(an instanceof ConsensusApp)
    {
      ConsensusApp can = (ConsensusApp)an;
      if(can.myproposal < 0) return false;
    }

    // when every node has non-negative proposal, then check the equality of proposals
    for(Model n : world.allModels()) if(n instanceof SimNode) for(Model m : world.allModels()) if(m instanceof SimNode)
      for(CyberApplication an : n.allApplications()) if(an instanceof ConsensusApp) for(CyberApplication am : m.allApplications()) if(am instanceof ConsensusApp)
    {
      ConsensusApp can = (ConsensusApp)an;
      ConsensusApp cam = (ConsensusApp)am;
      if(can.myproposal != cam.myproposal) return false;
    }
    // Also reached when no ConsensusApp exists, so an empty world counts as agreed.
    return true;
  }
  public SimWorld createSimWorld() { return new ConsensusWorld(); }
}
