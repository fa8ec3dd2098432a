package cf.common;

import cf.sim.mason.SimWorldMason;
import cf.sim.stage.Event2StageCallback;
import cf.sim.stage.SimulationInterface;
import cf.util.Dist;
import cf.util.Log;

import java.io.IOException;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;

/**
 * Engine class is the simulation engine to simulate event-driven systems.
 */
public abstract class Engine {
	
	/** Thread running the engine */
	public static Thread myThread;
	
	/** Random number generator */
	public static Dist dist;
	
	/** Protocol Log */
	public static Log log;
	
	/** Time series reporting */
	public static Log rep;
	
	/** protected clock variable */
	protected static double time;
	
	/** event Queue */
	protected static PriorityQueue<Event> q;
	
	/** the start time for automatic time mode */
	protected static long start_time=0;
	
	public static ExecutorService cyberThreadExecutor;
	
	protected static int round=0;
	
	/** an engine id to identify itself, particularly useful for real mode applications */
	protected static long myEngineId;

	public static SimWorldMason simworld;

	/** track number of terminated nodes */
	 protected static int terminated_node = 0;
	 
	/**
	 * Counts one more terminated node.
	 */
	public static synchronized void terminate() {
		// The increment is synchronized, but numTerminated reads the count without a lock.
		terminated_node++;
	}
	
	public static int numTerminated(){
		return terminated_node;
	}
	
	public static long myEngineId(){
		return myEngineId;
	}

	/**
	 * Initializes engine.
	 */
	public static void initialize() {
		
		myThread = Thread.currentThread();
		
		// Both generators get the same clock-based seed, so they produce identical sequences, and
		// runs differ from one start to the next.
		long seed = System.currentTimeMillis();
		
		dist = new Dist(seed);
		KnowledgeManager.dist = new Dist(seed);
		myEngineId=dist.rand().nextLong();
		
		// This makes the id non-negative, except for Long.MIN_VALUE, whose negation overflows back
		// to itself.
		if(myEngineId<0){
			myEngineId*=-1;
		}
		
		if(Param.RealMode|| Param.ShowRounds){
			Log.stdout.println("engine id: "+myEngineId);
		}	
	}

	/**
	 * Returns current system time (in seconds) in the simulation.
	 * 
	 * @return Double.
	 */
	
	public static double time() {
		// The clock source is chosen in this order: Mason schedule, Stage, real time, then the
		// plain time variable. A Mason schedule time below zero, before stepping starts, is
		// reported as 0.
		if (Param.EnableMason) {
			double t = simworld.simstate.schedule.time();
			return (t >=0)?t:0;
		} else if (Param.EnableStage) {
			// Stage time is in microseconds; dividing by 1E06 gives seconds.
			return SimulationInterface.TimeNow()/1E06;
		}
		else if (Param.RealTime){			
			// Elapsed wall time in seconds scaled by SpeedUp. Example: 3000 ms elapsed with
			// SpeedUp 2 gives 6.0. With UseComputerTime, the start time in seconds is added on
			// top.
			double delta=((System.currentTimeMillis()-start_time)/1000.0)*Param.SpeedUp;	
			
			if(!Param.UseComputerTime)
				return delta;
			else
				return (start_time/1000.0)+delta;
		}
		
		else {
			return time;
		}
	}
	

	
	/**
	 * Adds an event to the event queue.
	 */
	public static void add(Event e) {
		if (Param.EnableMason) {
			Engine.log.println("add to mason q " + e.logRepLong());
			simworld.simstate.schedule.scheduleOnce(e.time(), e);
			
		} else if (Param.EnableStage) {
			// Stage takes a relative delay in microseconds. Example: event at 5.0 s, now 4.5 s
			// gives 500000.
			double t = e.time()-time();
			SimulationInterface.add_ap_callback(t*1000000, new Event2StageCallback(e));
		} else {
			if(Param.CyberThread || Param.UseRealNetwork ){
				synchronized(q){
					q.add(e);
				}		
			}
			else
				q.add(e);
			// Wakes the engine thread if it is sleeping until an earlier-scheduled event.
			myThread.interrupt();
		}
	}
	
	/**
	 * Runs the engine.
	 */
	public abstract void run(World world, boolean notify);
	
	/**
	 * allows different engine to define different run function
	 */
	public abstract void run() throws IOException;
	
	/**
	 * Sets the simulation end time.
	 */
	public static void setEndTime(double time) {
		Param.MaxTime = time;
	}
	
	public static void setRound(int round){
		Param.Rounds = round;
	}
	
	/**
	 * make sure the time are synchronized, in real mode
	 */
	public static void fixTime(double difference) {
		
		// Moving start_time back by the difference makes real-mode time() read that much later.
		// Example: 0.25 s means 250 ms (at SpeedUp 1; elapsed wall time is scaled by SpeedUp). MaxTime
		// moves by the same amount, so the remaining run length is unchanged.
		start_time = (long) (start_time-(difference * 1000 / Param.SpeedUp));
		
		Param.MaxTime += difference; // adjust time limit
		Log.stdout.println("--- time synchronization - adjustment: " + difference +" s ---");
		log.println("--- time synchronization - adjustment: " + difference +" s ---");
	}
	
	static PriorityQueue<Event> getEventQueue() {
		return q;
	}
	
	protected static void showStatus(World world) {
		Log.stdout.println("--- Simulation Snapshot at Time " + Log.tf.format(Engine.time()) + " ---");      
	}
	
	/**
	 * Timer thread prints simulation status (snapshot at regular time intervals).
	 */
	public static class TimeThread extends Thread {
		
		World world;
		boolean done = false;
		
		public TimeThread(World world) {
			this.world = world;
		}
		
		public void run() {
			while(!done) {
				// A status snapshot every 5 s. An interrupt ends the thread without a final
				// snapshot.
				try { Thread.sleep(5000); }
				catch(InterruptedException e) { done = true; }
				if(!done) showStatus(world);
			}
			world = null; //release the reference
		}
		
		public void terminate() {
			done = true;
		}
	}
}
