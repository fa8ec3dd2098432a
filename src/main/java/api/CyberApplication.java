package api;

/**
 * Contract between an application and the node that hosts it.
 */
public interface CyberApplication {

  // common access to application's node's name and time
  public String name();
  public double time();

  // initialize application state
  public void initialize();
  
  // handle an event; this is usually used to give the application more time
  // for local calculations
  public void handleEvent(ApplicationEvent e);

  // process some knowledge; no state change should take place in the node but
  // new knowledge may be posted
  public void handleKnowledge(ApplicationKnowledge k);

  /**
   * CyberApp uses the short form as the prefix of its log messages.
   */
  public String logRepShort();
  public String logRepLong();
  
}
