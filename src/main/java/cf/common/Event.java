package cf.common;

import cf.util.Log;

import sim.engine.SimState;
import sim.engine.Steppable;

/**
 * Event is the superclass for events in the simulation engine. Events have times
 * and perform actions when triggered.
 */
public abstract class Event implements Comparable<Event>, Steppable {
	
	/** Counter that keeps track of insertion order. */
	private static int freshIndex = 0;
	
	/** Time at which event is scheduled. */
	protected double time;
	
	/** Unique index to ensure proper tie-breaking in the queue. */
	private int index;
	
	/** True if event has fired already. */
	private boolean triggered;
	
	/** True if event has been cancelled. */
	protected boolean cancelled;
	
	/**
	 * Creates a new pending event at time delay in future.
	 */
	public Event(double delay) {
		// The delay is turned into an absolute time once, at construction.
		time = Engine.time() + delay;
		// Equal-time events are ordered by creation through this index.
		synchronized (Event.class) {
			index = freshIndex++;
		}
	}
	
	public void setAbsTime(double abs_time){
		// Times not later than now are ignored, and the old time is kept.
		if(abs_time>Engine.time())
			time=abs_time;
	}
	
	/**
	 * Returns the event trigger time.
	 */
	public final double time() {
		return time;
	}
	
	/**
	 * Compare by time; break ties using fresh ID number.
	 */
	public final int compareTo(Event e) {
		if (time > e.time) return 1;
		if (time < e.time) return -1;
		if (index > e.index) return 1;
		if (index < e.index) return -1;
		// Returns 0 only when both time and index are equal, so two distinct events never compare
		// equal.
		return 0;
	}
	
	/**
	 * Returns true if event already triggered.
	 */
	public final boolean triggered() {
		return triggered;
	}
	
	/**
	 * Returns true if event is still pending.
	 */
	public final boolean pending() {
		// An event counts as pending only while it is neither cancelled nor triggered.
		return (cancelled || triggered) ? false : true;
	}
	
	/**
	 * Returns true if event has been cancelled.
	 */
	public final boolean cancelled() {
		return cancelled;
	}
	
	/**
	 * Cancels event.
	 */
	public final void cancel() {
		// Only sets the flag; the event stays queued. CyberThread and step skip cancelled events
		// when they reach them.
		cancelled = true;
	}
	
	/**
	 * Triggers the event: sets the trigger status to true and calls the handler.
	 */
	public final void trigger() {
		Engine.log.println(logRepLong()+" trigger");
		// Set before handle runs, so the handler already sees the event as triggered.
		triggered = true;
		handle();
	}
	
	/**
	 * Action to be performed when event is triggered.
	 */
	public abstract void handle();
	
	public String logRepShort() {
		return Log.getClassName(this)+"("+time()+")";
	}
	
	public String logRepLong() {
		return logRepShort();
	}

	/**
	 * Entry point when Mason schedules the event.
	 */
	public void step(SimState customState) {
		if(!cancelled){
			if (Param.Verbosity > 0)
				Engine.log.println("--- Simulation Time " + Log.tf.format(time()) + " ---");
			trigger();
		}
	}
}
