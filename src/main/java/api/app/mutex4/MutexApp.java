/*
 * Runs a timed request protocol for a shared resource among peers that exchange MutexKnowledge.
 * Each node first posts request 0, then after 100 plus a uniform delay of up to 10 tries to
 * request: if the counted total is 0 it posts 1 and, after AcquireDelay, tries to acquire.
 * Acquiring succeeds when the total is at most 1, holding critical for 50 before posting 0;
 * otherwise it posts 0 and retries after 100. handleMutexKnowledge keeps the latest value per
 * creator and recounts the total after each message.
 */
package api.app.mutex4;

import api.ApplicationEvent;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.Arrays;

class MutexApp extends CyberApp implements MutexKnowledgeHandler {

	/**
	 * Static, so one delay between a granted request and the acquire attempt applies to every
	 * MutexApp.
	 */
	static double AcquireDelay=0.0;

	/**
	 * Number of filled slots in node and request; entries at index numnodes and above are unused.
	 */
	int numnodes=0;
	/**
	 * Both arrays start with room for 100 peers; handleMutexKnowledge doubles them when a new
	 * creator finds them full.
	 */
	String[] node=new String[100];
	int[] request=new int[100];
	/**
	 * Sum of the latest non-negative request values from all known creators, recomputed in full on
	 * each message.
	 */
	int requests=0;
	boolean requesting=false;
	boolean acquiring=false;
	boolean critical=false;

	MutexApp(CyberNode node)
	{
		super(node);
	}

	public void initialize()
	{
		postMutexKnowledge(0);
		requesting=true;
		log("initial request event");
		postRequestEvent(100.0+Dist.dist.sampleUniform(0.0,10.0));
	}

	public boolean known(String n)
	{
		for (int i=0; i<numnodes; i++)
			if (node[i].equals(n)) return true;
		return false;
	}

	class RequestEvent extends ApplicationEvent
	{
		public RequestEvent(MutexApp app,double delay)
		{
			super(app,delay);
		}
		protected void handle()
		{
			((MutexApp) application()).handleRequestEvent(this);
		}
	}

	class AcquireEvent extends ApplicationEvent
	{
		public AcquireEvent(MutexApp app,double delay)
		{
			super(app,delay);
		}
		protected void handle()
		{
			((MutexApp) application()).handleAcquireEvent(this);
		}
	}

	class ReleaseEvent extends ApplicationEvent
	{
		public ReleaseEvent(MutexApp app,double delay)
		{
			super(app,delay);
		}
		protected void handle()
		{
			((MutexApp) application()).handleReleaseEvent(this);
		}
	}

	void postRequestEvent(double delay)
	{
		postEvent(new RequestEvent(this,delay));
	}

	public void handleRequestEvent(RequestEvent e)
	{
		log("attempting to request resource");
		if (requests==0)
		{
			log("request granted");
			postMutexKnowledge(1);
			requesting=false;
			acquiring=true;
			postAcquireEvent(AcquireDelay);
		}
		else
		{
			log("resource already requested");
			requesting=true;
			postRequestEvent(100.0);
		}
	}

	void postAcquireEvent(double delay)
	{
		postEvent(new AcquireEvent(this,delay));
	}

	public void handleAcquireEvent(AcquireEvent e)
	{
		log("attempting to acquire resource");
		// Proceeds with a total of 0 or 1; with two peers each having posted 1 the total is 2, and
		// this node withdraws.
		if (requests<=1)
		{
			log("resource granted");
			acquiring=false;
			critical=true;
			postReleaseEvent(50.0);
		}
		else
		{
			log("resource already requested");
			postMutexKnowledge(0);
			acquiring=false;
			requesting=true;
			postRequestEvent(100.0);
		}
	}

	void postReleaseEvent(double delay)
	{
		postEvent(new ReleaseEvent(this,delay));
	}

	public void handleReleaseEvent(ReleaseEvent e)
	{
		log("request release");
		critical=false;
		postMutexKnowledge(0);
	}

	void postMutexKnowledge(int r)
	{
		log("posting request = "+r);
		MutexKnowledge krequest=new MutexKnowledge(this);
		krequest.request=r;
		postKnowledge(krequest);
	}

	public void handleMutexKnowledge(MutexKnowledge knew)
	{
		log("handling request = "+knew.request);
		String n=knew.creator();
		if (known(n))
		{
			for (int i=0; i<numnodes; i++)
				if (knew.creator().equals(node[i]))
				{
					log("request for known node");
					request[i]=knew.request;
				}
		}
		else
		{
			log("request for new node");
			// Grows by doubling only when full, so the 101st creator turns 100 slots into 200.
			if (numnodes==node.length)
			{
				node=Arrays.copyOf(node,node.length*2);
				request=Arrays.copyOf(request,request.length*2);
			}
			node[numnodes]=knew.creator();
			request[numnodes]=knew.request;
			numnodes++;
		}

		log("counting requests");
		requests=0;
		for (int i=0; i<numnodes; i++)
		{
			log("processing node "+node[i]+" request = "+request[i]);
			if (request[i]>=0) requests+=request[i];
		}
		log("requests = "+requests);
	}

}
