/*
 * Pairs arrivals by id across two linked queues. add looks in the partner queue for an entry with
 * the same id. If one is found, it removes that id from both queues, records it in both histories
 * and reports the pair to the listener. If none is found and history checking is on, an id matched
 * earlier is reported instead of stored. Otherwise the entry waits in this queue.
 */
package cf.app.brainmap;

import java.util.HashSet;
import java.util.Hashtable;

public class WaitingQueue extends Hashtable<String, Waitable>
{
	private static int DEFAULT_CAPACITY=15;
	WaitingQueueListener listener=null;
	WaitingQueue watingQueue=null;
	boolean checkHistory;
	String name;
	public HashSet <String> history;

	public WaitingQueue(String name,boolean checkHistory)
	{
		super(DEFAULT_CAPACITY);
		this.name=name;
		history=new HashSet <String>();
		this.checkHistory=checkHistory;
	}

	public void setWaitingQueue(WaitingQueue q)
	{
		watingQueue=q;
	}	
	public void setWaitingQueueListener(WaitingQueueListener listener)
	{
		this.listener=listener;
	}
	public void add(Waitable w)
	{
		// Until setWaitingQueue links a partner, add stores and reports nothing.
		if (watingQueue != null)
		{
			// Holding one monitor shared by all queues keeps both partners' entries from changing
			// between the lookup and the store or removal.
			synchronized (WaitingQueue.class)
			{
				Waitable target= watingQueue.get(w.id());
				if (target != null)
				{
					watingQueue.history.add(w.id());
					history.add(w.id());
					watingQueue.remove(w.id());
					this.remove(w.id());
					onMet(w,target);
					return;
				}
			if (checkHistory && history.contains(w.id()))
			{
				onHistory(w);
				return;
			}

			this.put(w.id(),w);
			}
		}
	}
	@Override
	public String toString()
	{
		// Joins the keys with a comma before every key but the first, giving for example [a,b], or
		// [] when empty.
		String result="[";
		for (String key : this.keySet())
			result+= (result.length() > 1 ? "," : "") + key;
		result+="]";
		return result;
	}
	private void onMet(Waitable w1,Waitable w2)
	{
		if (listener ==null)
			return;
		listener.onMet(w1,w2);
	}
	private void onHistory(Waitable w)
	{
		if (listener ==null)
			return;
		listener.onHistory(w);
	}
}
