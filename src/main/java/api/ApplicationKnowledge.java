package api;

import java.io.Serializable;

/**
 * Timed knowledge held in a node's knowledge base; related, subsumes and replaces decide which
 * elements the base keeps.
 */
public abstract class ApplicationKnowledge implements Serializable {
 
  private String creator;
  private double creationTime;
  private double activationTime;
  private double expirationTime;

  public String creator() {
    return creator;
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
    // Inclusive, as for events: expired at exactly the expiration time.
    if (SimEngine.time() >= expirationTime) return true;
    else return false;
  }

  public ApplicationKnowledge(CyberApplication app) {
    creator = app.name();
    creationTime = app.time();
    activationTime = creationTime;
    expirationTime = Double.POSITIVE_INFINITY;
  }

  public ApplicationKnowledge(CyberApplication app, double expirationDelay) {
    // A delay of zero makes the knowledge expired at once, since expired() uses >=.
    assert 0.0 <= expirationDelay;
    creator = app.name();
    creationTime = app.time();
    activationTime = creationTime;
    expirationTime = creationTime + expirationDelay;
  }

  public ApplicationKnowledge(CyberApplication app, double activationDelay,
                              double expirationDelay) {
    assert 0.0 <= activationDelay;
    // Activation must come before expiry; e.g. delays 1 and 4 at time 3 give activation 4 and
    // expiry 7.
    assert activationDelay < expirationDelay;
    creator = app.name();
    creationTime = app.time();
    activationTime = creationTime + activationDelay;
    expirationTime = creationTime + expirationDelay;
  }
  
  // knowledge elements are related if they are of the same type and have the
  // same creator
  public boolean related(ApplicationKnowledge k) {
    // Requires the exact same class, so a subclass instance is never related to its superclass.
    if (getClass() != k.getClass() || !creator.equals(k.creator())) return false;
    return true;
  }

  // a knowledge element subsumes another if it is identical (same creation time)
  public boolean subsumes(ApplicationKnowledge k) {
    // Only creation time is compared; type and creator are checked separately through related().
    if (k.creationTime == creationTime) return true;
    return false;
  }

  // knowledge elements should replace previous ones by the same creator;
  // only remember the newer element
  public boolean replaces(ApplicationKnowledge k) {
    // True only when this element is strictly newer than k; equal times do not replace.
    if (k.creationTime < creationTime) return true;
    return false;
  }
  
  public String logRepLong() {
    return Log.getClassName(this) + " Creator: " + creator +
      " TimeCreated: " + creationTime  +
      ((expirationTime < Double.POSITIVE_INFINITY) ?
       " TimeToExpire: " + expirationTime : "");
  }
  
  public String logRepShort() {
    return Log.getClassName(this) + "(" + creator + "," + creationTime + ")";
  }
  
  // inform an interested application of this knowledge
  protected void handle(CyberApplication app) {
    app.handleKnowledge(this);
  }

}
