/*
 * Ping knowledge carrying a sequence number, created by an application.
 */
package cf.real;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Param;

public class PingKnowledge extends ApplicationKnowledge {
   private static final long serialVersionUID = 1L;
   private int seq;
   public PingKnowledge(CyberApplication creator, int seq) {
      // Expiration is absolute: creator time 100 plus an expire time of 5 gives 105.
      super(creator, creator.time() + Param.PingKnowledgeExpireTime);
      this.seq = seq;
   }
   public int seq() {return seq;}
   @Override
   public boolean replaces(ApplicationKnowledge k) {return false;}  
   @Override
   public String logRepLong() {return toString();}
   @Override
   public String toString() {
      return "PING//creator: " + creator() +  " , " +
             "created time: " + creationTime() + " , " +
             "seq: " + seq;
   }

}
