/*
 * Carries one creator's integer proposal; items are related only when they come from the same
 * creator.
 */
package cf.app.consensus;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class ProposalKnowledge extends ApplicationKnowledge
{
  int proposal;

  public ProposalKnowledge(CyberApplication creator)
  {
    super(creator);
  }

  // k related to this
  public boolean related(ApplicationKnowledge k)
  {
    if(this.getClass() == k.getClass() && this.creator() == ((ProposalKnowledge)k).creator()) return true;
    return false;
  }

  // this replaces k
  public boolean replaces(ApplicationKnowledge k)
  {
    // A related item created at the same time or earlier is replaced.
    if(k.creationTime() <= this.creationTime()) return true;
    return false;
  }

  public String logRepLong()
  {
    return super.logRepLong() + " proposal: " + proposal;
  }
}
