/*
 * Models a node that competes to compute a task result. Incoming TaskKnowledge overwrites input
 * and result and schedules a compute event after a random delay. When that event fires while
 * result is still NaN, the node computes input plus one, marks computationPerformed, and posts the
 * result as new task knowledge.
 */
package cf.app.competition;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

class CompetitionApp extends CyberApp
{
  double input = Double.NaN;
  double result = Double.NaN;
  boolean computationPerformed = false;

  CompetitionApp(CyberNode node)
  {
    super(node);
  }

  public void initialize()
  {
  }

  public void handleEvent()
  {
    handleComputeEvent();
  }

  void postTask(double input, double result)
  {
    log("posting task - input = " + input + " result = " + result);
    TaskKnowledge ktask = new TaskKnowledge(this);
    ktask.input = input;
    ktask.result = result;
    postKnowledge(ktask);
  }

  public void handleKnowledge(ApplicationKnowledge knew)
  {
    if(knew instanceof TaskKnowledge) handleTask((TaskKnowledge)knew);
  }

  void handleTask(TaskKnowledge knew)
  {
    log("handling task - input = " + knew.input + " result = " + knew.result + " from " + knew.creator());
    input = knew.input;
    result = knew.result;
    // re-schedule computing event with some random noise
    postEvent(Dist.dist.sampleUniform(0,10));
  }

  void handleComputeEvent()
  {
    log("handling computation event - input = " + input + " result = " + result);
    // A NaN result means no result has reached this node yet, so the task is still open.
    boolean pending = Double.isNaN(result);
    if(pending)
    {
      double r = input+1;  // simulate long computation
      computationPerformed = true;
      log("performing computation - input = " + input + " result = " + r);
      postTask(input,r);
    }
    else log("no computation - result already available");
  }
}
