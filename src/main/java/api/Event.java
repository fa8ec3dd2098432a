package api;

/**
 * Base of everything on the simulation queue; ordered by absolute trigger time, then by creation
 * order.
 */
abstract class Event implements Comparable<Event> {

  // next free index of events; used to order events at equal times
  private static int freshIndex = 0;

  private double time;
  private int index;
  private boolean triggered;
  private boolean cancelled;

  // contructor sets index and triggering time of the event
  public Event(double delay) {
    assert 0.0 <= delay;
    // The static counter makes events with equal times fire in the order they were created.
    index = freshIndex++;
    // Trigger time is absolute, fixed here from the engine clock.
    time = SimEngine.time() + delay;
  }

  public final double time() {
    return time;
  }

  // compare events on triggering time and (if necessary) index
  public final int compareTo(Event e) {
    if (time > e.time) return 1;
    if (time < e.time) return -1;
    if (index > e.index) return 1;
    if (index < e.index) return -1;
    return 0;
  }

  // access to status
  public final boolean triggered() {
    return triggered;
  }

  public final boolean pending() {
    if (cancelled || triggered) return false;
    return true;
  }
  
  public final boolean cancelled() {
    return cancelled;
  }

  public final void cancel() {
    // Only marks the event; it stays queued and the engine skips it when polled.
    cancelled = true;
  }

  // trigger event; perform corresponding action
  final public void trigger() {
    // Set before handle() so the handler already sees the event as not pending.
    triggered = true;
    handle();
  }

  // perform corresponding action (usually implemented as a call to a handler)
  // must not be called directly;
  // should only be called through trigger()
  abstract void handle();

  public String logRepShort() {
    return Log.getClassName(this) + "(" + time() + ")";
  }

  public String logRepLong() {
    return logRepShort();
  }
}
