/*
 * Drives the framework in real time: initialize forces real-time settings and resets clock and
 * queue, then run builds the world through the subclass's createRealWorld, opens per-engine logs,
 * dispatches events as their times arrive, and closes everything. Dispatch stops once time exceeds
 * Param.MaxTime or terminated_node equals the node count.
 */
package cf.real;

import cf.api.ApplicationEvent;
import cf.common.CyberThreadForPool;
import cf.common.Engine;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.PriorityQueue;

public abstract class RealEngine extends Engine{
	
	public abstract RealWorld createRealWorld();
	
	public static void initialize() {
		Engine.initialize();
		// Resets the clock and queue so a fresh run starts with no pending events.
		time = 0;
		q = new PriorityQueue<Event>();
		if(Param.EnableStage){
			Log.stderr.println("EnableStage should be off");
			System.exit(1);
		}
		Param.RealTime=true;
		Param.SharedKnowledgeBase = true;
		Param.Rounds=1;
		
		if (Param.SharedKnowledgeBase) Param.UseSimNetwork = false;

		Param.UseSimNetwork = false;
		if (Param.UseComputerTime) {
			// MaxTime becomes an offset from the current wall-clock second count: a MaxTime of 60
			// becomes now plus 60 seconds.
			Param.MaxTime += System.currentTimeMillis()/1000.0;
		}
	}
    
   @Override
   public void run(World world, boolean display) {
      int count = 0;
      Engine.TimeThread tt = null;
      int node_num = world.allNodes().size();
      try {
         for (;;) {
            if (time() > Param.MaxTime) {
               Log.stdout.println("Events processed: " + count + " - maximum time reached");
               break;
            }
            if(terminated_node==node_num){
            	Log.stdout.println("All node terminated ");
                break;
            }
            
            Event e;
            // The queue is read without locking only when neither CyberThread nor UseRealNetwork
            // is set.
            if (!Param.CyberThread && !Param.UseRealNetwork) e = q.peek();
            else
              synchronized(q) {
                e = q.peek();
              }
            if (e == null) continue;
            // Sleeps until the head event is due, in milliseconds and capped by MaxSleepTime: head
            // at 10.25 with time 10.0 gives 250 ms.
            int maxsleep = (int)(1000*(e.time() - time()));
            if (maxsleep > 0) {
               if (maxsleep > Param.MaxSleepTime) maxsleep = Param.MaxSleepTime;
               try {Thread.sleep(maxsleep);}
               catch (InterruptedException ex) {}
            }
            // Fires every event already due before sleeping again, and the head is re-read after
            // each removal.
            while (time() >= e.time()) {
               if(terminated_node==node_num){
               	Log.stdout.println("All node terminated ");
                   break;
                   }
               if (!e.cancelled()) {
                  log.println(1, "--- Real Time: " + Log.tf.format(time()) + " --- Event: " + e.logRepShort());
                  if (Param.CyberThread && !Param.MultiQ) {
                     if (e instanceof ApplicationEvent){
                    	ApplicationEvent ae = (ApplicationEvent)e;  
                     	Node node = (Node)(ae.node);
                  		// one event thread per node at a time; later events are held on the node
              			synchronized(node) {
	                    	// The flag is tested and set under the node's lock, so two events for
	                    	// the same node cannot both start a thread.
	                    	if(!node.threadAllocated()){
	                    		node.threadAllocated = true;
	                    		if(ae.application()!=null)
	                    			log.println(1, "node: "+node.name()+" event: "+ae);
	                    		cyberThreadExecutor.execute(new CyberThreadForPool(ae));	                    		
	                    	}
	                    	else{
	                    		node.skip_event_list.add(ae);
	                    	}             		
              			}
                     }
                     else e.trigger();
                  }
                  else e.trigger();
               }
               count++;
               if (!Param.CyberThread && !Param.UseRealNetwork) {
                  q.remove(e);
                  e = q.peek();
               }
               else
                 synchronized(q) {
                   q.remove(e);
                   e = q.peek();
                 }
               // An empty queue returns to the outer loop, which rechecks the time and termination
               // limits.
               if (e == null) break;
            }
         }
      }
      finally {
       if (tt != null) tt.terminate();
      }
   }

   @Override   
   public void run() throws IOException{
      long StartTime = System.currentTimeMillis();
      Log.stdout.println("running in real mode ..."); 
      // Runs first, resetting the queue and forcing parameters before the world is created.
      initialize();  
      start_time = System.currentTimeMillis();
      RealWorld world = createRealWorld();
      // Opens the trace log before world.initialize and before any event can log to it.
      beginLogging(world);
      world.initialize();
      run(world, true);
      rep.println("final world state");
      world.close();
      Model.printAll(world);
      endLogging();
      long EndTime = System.currentTimeMillis();
      Log.stdout.println("total computation time: " + Log.tf.format((EndTime-StartTime)/1000.0));
      Log.stdout.println("done");
      Log.stdout.println("");
   }

   public static void beginLogging(RealWorld world) throws IOException {
      String logHome = "logging";
      // Falls back to the system temporary directory, creating it if absent, when no logging
      // directory exists relative to the working directory.
      if (logHome.equals("") || !new File(logHome).isDirectory()) {
         logHome = System.getProperty("java.io.tmpdir");
         File logHomeDir = new File(logHome);
         if (!logHomeDir.isDirectory()) logHomeDir.mkdirs();
         Log.stdout.println("\"logging\" doesn't exist. Logs are stored under \"" + logHome + "\"");   
      }
      // File names carry the engine id, so several engines sharing a directory write separate
      // files.
      log = new Log(logHome + File.separator + "trace-" + myEngineId() + ".log");
      rep = new Log(logHome + File.separator + "report-" + myEngineId()  + ".log");
   }

   public static void endLogging() throws IOException {
      log.close();
      rep.close();
      // Closes both logs and advances the round counter.
      round++;
   }
}
