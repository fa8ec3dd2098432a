/*
 * Carries a task's input and result between nodes, and treats every pair of task items as related.
 */
package cf.app.competition;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class TaskKnowledge extends ApplicationKnowledge
{
  double input = Double.NaN;
  double result = Double.NaN;

  public TaskKnowledge(CyberApplication creator)
  {
    super(creator);
  }

  // k related to this
  public boolean related(ApplicationKnowledge k)
  {
    if(this.getClass() == k.getClass()) return true;
    return false;
  }

  // this subsumes k
  public boolean subsumes(ApplicationKnowledge k)
  {
    // This item covers k when the inputs match and k's result is NaN or equal, so a computed task
    // subsumes its pending version.
    if(((TaskKnowledge)k).input == input && (Double.isNaN(((TaskKnowledge)k).result) || ((TaskKnowledge)k).result == result)) return true;
    return false;
  }

  public String logRepLong()
  {
    return super.logRepLong()+" Input: "+input+" Result: "+result;
  }
}
