/*
 * Carries the name written to shared variable X; related compares only classes, so any two such
 * items are related.
 */
package api.app.lamportmutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

class KnowledgeX extends ApplicationKnowledge {

    String name;

    KnowledgeX(CyberApplication creator){ super(creator); }

    public boolean related(ApplicationKnowledge k)
    { if (getClass()==k.getClass()) return true; else return false; }

    public String logRepLong()
    { return super.logRepLong()+" Name: "+name; }

}
