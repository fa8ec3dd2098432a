package cf.api;

/**
 * Contract between a node and each application it runs: identity and time, initialization, and
 * callbacks for events and for new or expired knowledge.
 */
public interface CyberApplication {

// internal information from node

	public String name(); 
    public double time(); 

// initialization

	public void initialize();

// handle applications scheduled events

	public void handleEvent(ApplicationEvent event);

// handle applications knowledge

	public void handleKnowledge(ApplicationKnowledge knew);

// handle expired knowledge

	public void handleKnowledgeExpired(ApplicationKnowledge k);
	
// code for nice logging
	
	public String logRepShort();
	public String logRepLong();
}
