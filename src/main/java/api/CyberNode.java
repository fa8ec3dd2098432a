package api;

/**
 * Host for applications, supplying clock, identity, knowledge base and logging.
 */
public interface CyberNode {

  public double time();

  public String name();

  public String parentname();

  public void addApplication(CyberApplication app);

  // post an event; the application receives a call to its
  // handleEvent(...) Method
  public void postEvent(ApplicationEvent e);

  // post knowledge; the knowledge is put into the node's knowledge base
  public void postKnowledge(ApplicationKnowledge k);

  // knowledge base providing all knowledge local to this node
  public KnowledgeBase kb();
    
  public void log(String msg);
  
  public void log(int level, String msg);
  
}
