/*
 * Runs one model's own event loop. It initializes the model; only a Node also gets its knowledge
 * manager initialized and an event loop. The loop waits for the world's start flag, then
 * repeatedly peeks at the node's private priority queue, sleeps until the earliest event is due,
 * and triggers every due event in time order. Each queue access is synchronized on the queue
 * because other threads post into it. The loop ends when the engine time passes Param.MaxTime,
 * when the node is explicitly terminated, or, for a network node, when all nodes have terminated.
 */
package cf.common;

import cf.api.ApplicationEvent;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.util.PriorityQueue;

public class CyberThread extends Thread{
	private World world;
	private Model model;
	private Node node;
	int doneId;
	
	public CyberThread(World world, Model model){
		
		this.world = world;
		this.model = model;
		
		Engine.log.println(1,"Thread "+model.name()+" created ");

	}
	
	public void run(){
		model.initialize();
		if(model instanceof Node){		
			node=(Node) model;
			
			node.km().initialize();
			
			PriorityQueue<Event> q = node.queue();
			int count = 0;
			
			//waiting for the start signal
			boolean done=false;
			// Busy-waits with no sleep, reading the flag under the world's lock.
			do{
				done=false;
				synchronized(world){	
					if(world.cyberThreadStart) done=true;
				}				
			}while(!done);
			
			// The node count is read once; a network node compares it with the world's terminated
			// count.
			int node_num = world.allNodes().size();

			while(true) {
				
				//stop once the maximum time is reached
				if(Engine.time() > Param.MaxTime) 
					break;
				
				//check if this node is been explicitly terminated	
				if(node instanceof RealNode && ((RealNode)node).isNetworkNode()){
					if(((RealWorld)world).numTerminated() == node_num){
						Log.stdout.println("All node terminated - from network node ");
						return;
					}
				}
				else {
					if(node.explicit_terminated()){
						Log.stdout.println("node" + node.name()+" explictly terminated");
						return;
					}
				}
				
				/** retrieve the top item without removing it */
				Event e=null;	
				synchronized(q){					
					e = (Event) q.peek();
				}				

				// An empty queue starts the next pass at once, without sleeping.
				if(e == null){
					continue;
				}
				
				// Model.postEvent interrupts this thread, so a newly posted event cuts the sleep
				// short.
				node.myThread = Thread.currentThread();
				//wait until time to execute 
				int maxsleep=(int)(1000*(e.time()- Engine.time()));
				if(maxsleep>0){				
					if(maxsleep>Param.MaxSleepTime) maxsleep = Param.MaxSleepTime;
					try{Thread.sleep(maxsleep);
					}catch(InterruptedException ie){}
				}
												
				//process event-queue 
				while(Engine.time()>=e.time()) {
					/** check if node is explicitly terminated */	
					if(node.explicit_terminated()){
							
						// A terminated network node keeps running; it discards pending application
						// events other than knowledge handle or update events.
						if(node instanceof RealNode && ((RealNode)node).isNetworkNode()){
							if(((RealWorld)world).numTerminated() == node_num){
								Log.stdout.println("All node terminated - from network node ");
								break;
							}

							boolean skip=false;
							if(e instanceof ApplicationEvent){									
								if(!( e instanceof  Node.KnowledgeHandleEvent || e instanceof  Node.KnowledgeUpdateEvent)){
									synchronized(q){
								        q.remove(e); //all waiting application event should be discarded
									}
									
									skip=true;
								}
							}	
							if(skip) break;
															
						}		
						else {
							Log.stdout.println("node" + node.name()+" explictly terminated");
							break;
						}
					}							
					
					//process the pending event
					if(!e.cancelled()){
						Engine.log.println(1,"--- Real Time: " + Log.tf.format(Engine.time()) + " --- Event: "+e.logRepShort()+" ("+node.name()+")");
						e.trigger();
					}
					count++;
					
					// remove the processed event and fetch the next one
					synchronized(q){
						// Removing and peeking under one lock picks the next event from the same
						// queue state.
						q.remove(e);
						e=(Event) q.peek();
					}
										
					if(e == null){
						break;
					}
				}					
			}
			Log.stdout.println("Events processed: " + count+" - maximum time reached" +" ("+node.name()+")");
		}
	}
}
