/*
 * Reply to a ping carrying a sequence number; unlike PingKnowledge, it takes its creator name and
 * both times from the caller and keeps the inherited replaces.
 */
package cf.real;

import cf.api.ApplicationKnowledge;

public class PingResponseKnowledge extends ApplicationKnowledge {
   private static final long serialVersionUID = 1L;
   private int seq;
   PingResponseKnowledge(String creator, double creationTime, double expirationTime, int seq) {
      super(creator, creationTime, expirationTime);
      this.seq = seq;
   }
   public int seq() {return seq;}
   @Override
   public String logRepLong() {return toString();}
   @Override
   public String toString() {
      return "PING RSP//creator: " + creator() +  " , " +
             "created time: " + creationTime() + " , " +
             "seq: " + seq;
   }

}
