/*
 * Runs a discrete-event simulation from static shared state: a clock and a priority queue of
 * events ordered by time, then by creation index. run() drives whole experiments round by round,
 * opening per-round logs, building a world and calling run(world, display) to trigger events until
 * the queue empties, time passes Param.MaxTime or the invariant fails. Subclasses supply the world
 * and may override the invariant and termination checks, whose results are tallied over all
 * rounds.
 */
package api;

import java.io.File;
import java.io.IOException;
import java.util.PriorityQueue;

public abstract class SimEngine {

  public static Dist dist;

  public static Log log, rep;

  private static double time;
  private static PriorityQueue<Event> q;

  public SimEngine() {
  }

  // initialize engine for another simulation round
  public static void initialize() {
    time = 0.0;
    // A fresh queue discards any events left from the previous round; add() needs initialize()
    // first, as the queue is null until then.
    q = new PriorityQueue<Event>();
  }

  // access to the simulation time
  public static double time() {
    return time;
  }

  public static void add(Event e) {
    q.add(e);
  }

  // prints a snapshot header with the current simulation time
  private static void showStatus(SimWorld world) {
    Log.stdout.println("--- Simulation Snapshot at Time " + Log.tf.format(time) + " ---");
  }

  static class TimeThread extends Thread {

    SimWorld world;
    boolean done = false;
    
    TimeThread(SimWorld world) {
      this.world = world;
    }

    public void run() {
      while (!done) {
        try {
          // Wakes every five seconds to print a progress header; an interrupt during the sleep
          // ends the loop without printing.
          sleep(5 * 1000);
        } catch (InterruptedException e) {
          done = true;
        }
        if (!done) showStatus(world);
      }
      world = null;  // release the reference to the world
    }
    
    public void terminate() {
      done = true;
    }
  }
  
  // the main simulation loop
  public void run(SimWorld world, boolean display) {
    int count = 0;
    TimeThread tt = null;
    if (display) {
      tt = new TimeThread(world);
      tt.start();
    }
    try {
      while (true) {
        // The invariant is checked before each event, so a violation stops the run right after the
        // event that caused it.
        boolean ip = invariantProperty(world);
        if (!ip) {
          Log.stdout.println("Events processed: " + count + " - invariant violation");
          return;
        }
        Event e = q.poll();
        if (e == null) {
          Log.stdout.println("Events processed: " + count + " - no further events");
          return;
        }
        // The first event past the time limit is removed from the queue but never triggered, and
        // the clock stays at the last processed time.
        if (e.time() > Param.MaxTime) {
          Log.stdout.println("Events processed: " + count + " - maximum simulation time reached");
          return;
        }
        time = e.time();
        if (Param.Verbosity > 0) {
          log.println("--- Simulation Time " + Log.tf.format(time) + " ---");
        }
        // Cancelled events are skipped but still counted as processed.
        if (!e.cancelled()) e.trigger();
        count++;
      }
    } finally {
      if (tt != null) {
        tt.terminate();
        // Interrupting cuts short the status thread's sleep so it ends soon after the simulation
        // loop returns.
        tt.interrupt();
      }
    }
  }

  static int round = 0;
  
  public static void beginRound() throws IOException {
    if (Param.Rounds > 1) {
    Log.stdout.println("-------------- Simulation Round " + round + " -------------------");
    }
    log = new Log("logging" + File.separator + "trace-" + round + ".log");
    // Each round writes to its own pair of files, e.g. round 0 uses trace-0.log and report-0.log
    // under the logging directory.
    rep = new Log("logging" + File.separator + "report-" + round + ".log");
  }

  public static void endRound() throws IOException {
    log.close();
    rep.close();
    round++;
  }
  
  // check if the invariant property holds
  // --- this needs to be overwritten as appropriate for a particular model
  public boolean invariantProperty(SimWorld world) {
    return true;
  }

  // check if the termination property holds
  // --- this needs to be overwritten as appropriate for a particular model
  public boolean terminationProperty(SimWorld world) {
    return true;
  }

  public abstract SimWorld createSimWorld();
  
  public void run() throws IOException {
    int ipsatcount = 0;
    int tpsatcount = 0;
    long simStartTime = System.currentTimeMillis();
    Log.stdout.println("Running simulation ...");
    for (int i = 0; i < Param.Rounds; i++) {
      beginRound();
      // The logs and a fresh clock and queue must exist before the world is built, since any event
      // created during setup reads the clock and is added to the queue.
      initialize();
      SimWorld world = createSimWorld();
      world.initialize();
      run(world, true);
      rep.println("Final World State");
      SimNode.printAll(world);
      boolean ip = invariantProperty(world);
      rep.println("");
      rep.println("Invariant Property satisfied: " + ip);
      Log.stdout.println("Invariant Property satisfied: " + ip);
      if (ip) ipsatcount++;
      boolean tp = terminationProperty(world);
      rep.println("");
      rep.println("Termination Property satisfied: " + tp);
      Log.stdout.println("Termination Property satisfied: " + tp);
      if (tp) tpsatcount++;
      endRound();
    }
    long simEndTime = System.currentTimeMillis();
    Log.stdout.println("Total Computation Time: " +
                       Log.tf.format((simEndTime - simStartTime) / 1000.0));
    Log.stdout.println("Invariant Property satisfied in " + ipsatcount + " out of " +
                       Param.Rounds + " executions - p = " +
                       (double)ipsatcount / Param.Rounds);
    Log.stdout.println("Termination Property satisfied in " + tpsatcount + " out of " +
                       Param.Rounds + " executions - p = " +
                       (double)tpsatcount / Param.Rounds);
    Log.stdout.println("Done");
    Log.stdout.println("");
  }

}
