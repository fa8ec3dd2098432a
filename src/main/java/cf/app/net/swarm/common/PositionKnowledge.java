/*
 * Knowledge item that carries one node's posx and posy and appends them to the base long log text.
 */
package cf.app.net.swarm.common;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge 
{ 
  /**
   * Both coordinates stay NaN until set, so an unset position logs as (NaN,NaN).
   */
  double posx = Double.NaN; 
  double posy = Double.NaN; 

  PositionKnowledge(CyberApplication creator) 
  { 
    super(creator); 
  }; 

  public String logRepLong() { 
    return super.logRepLong() + " Position: " + "(" + posx + "," + posy + ")"; 
  } 
}
