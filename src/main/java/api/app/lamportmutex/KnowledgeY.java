/*
 * Carries the name written to shared variable Y; related compares only classes, so any two such
 * items are related.
 */
package api.app.lamportmutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

class KnowledgeY extends ApplicationKnowledge {

    String name;

    KnowledgeY(CyberApplication creator){ super(creator); }

    public boolean related(ApplicationKnowledge k)
    { if (getClass()==k.getClass()) return true; else return false; }

    public String logRepLong()
    { return super.logRepLong()+" Name: "+name; }

}
