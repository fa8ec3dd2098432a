package cf.api;

import cf.common.KnowledgeBase;
import cf.util.Log;

/**
 * Base application that forwards identity, time, events, knowledge and logging to its node.
 */
public class CyberApp implements CyberApplication {

// go through node

    public String name() { return node.name(); }
    public double time()  { return node.time(); }
    public String parentname() { return node.parentname(); }
    
    public CyberNode node;

    /**
     * Registration happens inside the base constructor, before subclass field initializers run. A
     * subclass's fields are still unset if the node calls back during addApplication.
     */
    public CyberApp(CyberNode node) { this.node = node; addApplication(this); }

    public void initialize (){}

// add an application

    public void addApplication(CyberApplication app)	{ node.addApplication(app); }

// handle application knowledge expired

    public void handleKnowledgeExpired(ApplicationKnowledge knew) {}

// post an event

    public void postEvent(ApplicationEvent event)	{ node.postEvent(event); }

// handle an event

    public void handleEvent(ApplicationEvent e) { handleEvent(); }

// knowledge base

    public KnowledgeBase kb() { return node.kb(); }

// post knowledge

    public void postKnowledge(ApplicationKnowledge knew)	{ node.postKnowledge(knew); }

// handle knowledge

    public void handleKnowledge(ApplicationKnowledge knew) {}

// a few useful defaults

    // post an event in *this* application

    public void postEvent(double delay)	{ node.postEvent(new ApplicationEvent(this,delay)); }

    // handle an event in *this* application

    public void handleEvent() {}

// code for nice logging

    public String logRepLong() 	{ return ""; }
    public String logRepShort() {
        return Log.getClassName(this) + "(" + name() + ")";
    }
    public void log(String msg) 		{ node.log(logRepShort() + " > " + msg); }
    public void log(int level, String msg)	{ node.log(level, logRepShort() + " > " + msg); }

// node termination as an application

	public void terminate()	{ node.terminate(); }
}
