/*
 * An event owned by a cyber application: it records when it was created, when it fires and when it
 * expires, and on triggering it passes itself back to that application's handleEvent.
 */
package api;

public class ApplicationEvent extends Event {

  private double creationTime;
  private double activationTime;
  private double expirationTime;
  private CyberApplication app;

  public String creator() {
    return app.name();
  }
  
  public double creationTime() {
    return creationTime;
  }

  public double activationTime() {
    return activationTime;
  }

  public double expirationTime() {
    return expirationTime;
  }

  public boolean expired() {
    if (SimEngine.time() >= expirationTime) return true;
    else return false;
  }
  
  public ApplicationEvent(CyberApplication app, double activationDelay) {
    super(activationDelay);
    this.app = app;
    creationTime = app.time();
    // These times count from the application's clock, while the queue position comes from the
    // Event super constructor, which adds the same delay to the engine time.
    activationTime = creationTime + activationDelay;
    expirationTime = Double.POSITIVE_INFINITY;
  }

  public ApplicationEvent(CyberApplication app, double activationDelay, double expirationDelay) {
    super(activationDelay);
    // Example: created at 10 with delays 2 and 5 gives activation 12 and expiration 15, and
    // expired() turns true once engine time reaches 15.
    assert activationDelay < expirationDelay;
    this.app = app;
    creationTime = app.time();
    activationTime = creationTime + activationDelay;
    expirationTime = creationTime + expirationDelay;
  }
  
  public boolean related(ApplicationEvent e) {
    return false;
  }

  public boolean subsumes(ApplicationEvent e) {
    return false;
  }

  public boolean replaces(ApplicationEvent e) {
    return false;
  }

  public CyberApplication application() {
    return app;
  }
  
  // the event occurs; inform the application
  protected void handle() {
    app.handleEvent(this);
  }

  public String logRepShort() {
    return Log.getClassName(this) + "(" + app.name() + "," + time() + ")";
  }

  public String logRepLong() {
    return logRepShort();
  }
}
