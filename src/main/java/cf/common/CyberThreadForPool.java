package cf.common;

import cf.api.ApplicationEvent;

import java.util.ListIterator;

public class CyberThreadForPool implements Runnable {
	
	ApplicationEvent e;
	
	public CyberThreadForPool(ApplicationEvent e){
		this.e=e;
		
	}
	
	/**
	 * Triggers one application event on a pool thread. Under the node lock it then frees the
	 * node's thread slot and re-posts, in list order, every event deferred in skip_event_list,
	 * then empties that list.
	 */
	public void run(){
		
		/** trigger event */
		e.trigger();
		
		Node n = (Node)(((ApplicationEvent)e).node);
		
		
		/** after finished job, check if there are remaining skip event */
		synchronized(n){
			n.threadAllocated = false;
			
			if(n.skip_event_list.size() > 0){
				ListIterator iter = n.skip_event_list.listIterator();
				while(iter.hasNext()){
					
					ApplicationEvent ae = (ApplicationEvent) iter.next();
					n.postEvent(ae);
					
				}
				n.skip_event_list.clear();
			}
		}//end synch
	}

}
