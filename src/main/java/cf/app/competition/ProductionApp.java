package cf.app.competition;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

class ProductionApp extends CyberApp
{
  ProductionApp(CyberNode node)
  {
    super(node);
  }

  public void initialize()
  {
    // logging functions should be used for debugging only
    // remove the calls when done testing
    log("initialization");
    // Fires once, after 100 time units. The task carries only an input; its result stays NaN,
    // leaving it for a CompetitionApp to compute.
    postEvent(100);
  }

  public void handleEvent()
  {
    handleInitialTaskEvent();
  }

  void handleInitialTaskEvent()
  {
    double i = Dist.dist.sampleUniform(0.0,1.0);
    log("initial task - input = " + i);
    postTask(i);
  }

  void postTask(double i)
  {
    log("posting task - input = " + i);
    TaskKnowledge ktask = new TaskKnowledge(this);
    ktask.input = i;
    postKnowledge(ktask);
  }
}
