package api;

/**
 * Application bound to one node; posting, knowledge access, time and logging all delegate to that
 * node.
 */
public class CyberApp implements CyberApplication {

  protected CyberNode node;
  
  public String name() {
    return node.name();
  }

  public double time() {
    return node.time();
  }

  public String parentname() {
    return node.parentname();
  }
  
  // registers the application with its node
  public CyberApp(CyberNode node) {
    this.node = node;
    // Registration runs inside this constructor, before any subclass constructor body has set its
    // own fields.
    addApplication(this);
  }

  // called after creation of all nodes
  // used to connect the application's data structures with the
  // simulated world
  public void initialize() {
  }
  
  public void addApplication(CyberApplication app) {
    node.addApplication(app);
  }

  public void postEvent(ApplicationEvent e) {
    node.postEvent(e);
  }
    
  // delegate to the simple event handler
  public void handleEvent(ApplicationEvent e) {
    // The event argument is dropped; override handleEvent() for a plain wake-up, or this method to
    // inspect the event.
    handleEvent();
  }

  public void postKnowledge(ApplicationKnowledge k) {
    node.postKnowledge(k);
  }
  
  public void handleKnowledge(ApplicationKnowledge k) {
  }

  public void postEvent(double delay) {
    // Plain wake-up after delay; delay must be non-negative, as Event asserts.
    node.postEvent(new ApplicationEvent(this, delay));
  }
  
  // called by default action in simple event handler
  public void handleEvent() {
  }

  public KnowledgeBase kb() {
    return node.kb();
  }
  
  public String logRepLong() {
    return "";
  }
  
  public String logRepShort() {
    return Log.getClassName(this) + "(" + name() + ")";
  }
  
  public void log(String msg) {
    node.log(logRepShort() + ">" + msg);
  }

  public void log(int level, String msg) {
    node.log(level, logRepShort() + ">" + msg);
  }
}
