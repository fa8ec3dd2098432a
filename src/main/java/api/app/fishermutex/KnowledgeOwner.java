/*
 * Carries the name of the node claiming the mutex; items of the same class are related, and their
 * creation times decide subsumption and replacement.
 */
package api.app.fishermutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

class KnowledgeOwner extends ApplicationKnowledge {

    String name;

    KnowledgeOwner(CyberApplication creator){ super(creator); }

    public boolean related(ApplicationKnowledge k)
    { if (getClass()==k.getClass()) return true; else return false; }

    public boolean subsumes(ApplicationKnowledge k)
    { if (k.creationTime()==creationTime()) return true; else return false; }

    /**
     * Only a strictly later creation time wins, so an item with an equal time is subsumed rather
     * than replaced.
     */
    public boolean replaces(ApplicationKnowledge k) 
    { if (k.creationTime()<creationTime()) return true; else return false; }

    public String logRepLong()
    { return super.logRepLong()+" Name: "+name; }

}
