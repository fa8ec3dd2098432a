/*
 * An event tied to the application that created it, with times measured from the creator's clock.
 * A non-persistent event has an infinite expiration, and a persistent one expires after a set
 * delay. handle() passes the event back to its creator's handleEvent(ApplicationEvent). By default
 * no two events are related, subsumed or replaced.
 */
package cf.api;

import cf.common.Engine;
import cf.common.Event;
import cf.util.Log;

public class ApplicationEvent extends Event {

// event information for an application

	public String creator()		{ return app.name(); }
	public double creationTime() 	{ return creationTime; }
	public double activationTime() 	{ return activationTime; }
	public double expirationTime()	{ return expirationTime; }
	public boolean expired() {
		// The event counts as expired once engine time reaches expirationTime, so a non-persistent
		// event never expires.
		if (Engine.time() >= expirationTime) return true; else return false;
	}
	
	public CyberNode node;

// internal data

	private double creationTime;	
	private double activationTime;	
	private double expirationTime;	

	private CyberApplication app;

// a constructor for non-persistent events

	public ApplicationEvent(CyberApplication creator, double activationDelay) {

		super(activationDelay);
		// With a null creator, app stays null and creationTime stays 0, so activationTime equals
		// the delay. logRepShort copes with this, while creator() and handle() need a creator.
		if (creator != null) { app = creator; creationTime = app.time(); }
		activationTime = creationTime + activationDelay;
		expirationTime = Double.POSITIVE_INFINITY;
	}
	
// a constructor for persistent events

	public ApplicationEvent(CyberApplication creator, double activationDelay, double expirationDelay) {
	
		super(activationDelay);
		// The assert is only checked when assertions are enabled.
		assert activationDelay < expirationDelay;
		if (creator != null) { app = creator; creationTime = app.time(); }
		activationTime = creationTime + activationDelay;
		// For example, created at 5 with delays 2 and 10, the event activates at 7 and expires at
		// 15.
		expirationTime = creationTime + expirationDelay;
	}

// event relations (never related by default)

	public boolean related(ApplicationEvent e)	{ return false; }
	public boolean subsumes(ApplicationEvent e) 	{ return false; }
	public boolean replaces(ApplicationEvent e) 	{ return false; }
	
// generic application code

	public CyberApplication application() 	{ return app; }

	public void handle() { 

		app.handleEvent(this); 
	}
	
// code for nice logging

	public String logRepShort() {
	
		String r = "";
		if (app != null) 
			r = Log.getClassName(this) + "(" + app.name() + "," + time() + ")"; 
		else
			r = Log.getClassName(this) + "( " + time() + " )";

		return r;
	}
	public String logRepLong() 	{ return logRepShort(); }
}
