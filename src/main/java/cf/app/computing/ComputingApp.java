/*
 * Spreads the minimum and maximum of per-node random values. Each node starts with its own value
 * as its interval and its name as the only contributor. On receiving an interval, it merges the
 * contributors and widens its bounds.
 */
package cf.app.computing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

class ComputingApp extends CyberApp
{
  double value = Dist.dist.sampleUniform(0.0,1.0);
  StringList contrib;
  double min;
  double max;

  ComputingApp(CyberNode node)
  {
    super(node);
  }

  public void initialize()
  {
    // logging functions should be used for debugging only
    // remove the calls when done testing
    log("initialization");
    log("value = " + value);
    contrib = new StringList();
    contrib.addOnce(name());
    min = max = value;
    postEvent(100);
  }

  public void handleEvent()
  {
    handleIntervalEvent();
  }

  void handleIntervalEvent()
  {
    requestInterval();
  }

  void requestInterval()
  {
    log("posting interval = [" + min + "," + max + "] from " + contrib.toString());
    IntervalKnowledge kinterval = new IntervalKnowledge(this);
    // The copy keeps later additions to this node's contrib from altering knowledge already
    // posted.
    kinterval.contrib = contrib.copy();
    kinterval.min = min;
    kinterval.max = max;
    postKnowledge(kinterval);
  }

  public void handleKnowledge(ApplicationKnowledge knew)
  {
    if(knew instanceof IntervalKnowledge) handleInterval((IntervalKnowledge)knew);
  }

  void handleInterval(IntervalKnowledge knew)
  {
    log("handling interval = [" + knew.min + "," + knew.max + "] from " + knew.contrib.toString());
    boolean changed = contrib.addOnce(knew.contrib);
    if(knew.min < min) min = knew.min;
    if(knew.max > max) max = knew.max;
    // Wider bounds alone never trigger a repost; only new contributors do, so the exchange stops
    // once no new names arrive.
    if(changed) requestInterval();
  }
}
