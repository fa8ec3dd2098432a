package cf.api;

import cf.common.KnowledgeBase;

/**
 * Services a node gives to its applications: identity, time, registration, event and knowledge
 * posting, a knowledge base, logging and termination.
 */
public interface CyberNode {

// internal information

	public double time();
	public String name();
	public String parentname();

// add an application to a node

    public void addApplication(CyberApplication app);

// post an event

    public void postEvent(ApplicationEvent event);

// post knowledge

    public void postKnowledge(ApplicationKnowledge knew);

// knowledge base

	public KnowledgeBase kb();

// code for nice logging

	public void log(String msg);
	public void log(int level, String msg);

// node termination as an application

	public void terminate();
}
