/*
 * Carries an interval together with the names that contributed to it, and treats all items of this
 * type as related.
 */
package cf.app.computing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class IntervalKnowledge extends ApplicationKnowledge
{
  double min;
  double max;
  StringList contrib;

  IntervalKnowledge(CyberApplication creator)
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
    IntervalKnowledge ki = (IntervalKnowledge)k;
    // This item subsumes k when every contributor of k is also listed here; order and bounds are
    // ignored.
    return ki.contrib.sublist(this.contrib);
  }

  public String logRepLong()
  {
    return super.logRepLong()+" MinMax: ["+min+","+max+"]"+" Contrib: "+contrib.toString();
  }
}
