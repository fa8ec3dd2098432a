/*
 * Application knowledge that a node received the bundle with a given seq. Unlike the delivered
 * record, it keeps only the seq and no reference to the bundle.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

public class BundleReceivedKnowledge extends ApplicationKnowledge
{
	private int seq;

	public int seq()
	{
		return seq;
	}

	public BundleReceivedKnowledge(SimNode creator, int seq, double creationTimee)
	{		
		super(creator.name(),creator.time(),creationTimee);
		this.seq = seq;
	}
	
	/**
	 * Related only to another BundleReceivedKnowledge with the same creator and seq; every other
	 * type gives false.
	 */
	public boolean related(ApplicationKnowledge k)
	{
		if(k instanceof BundleReceivedKnowledge)
		{
			BundleReceivedKnowledge bs = (BundleReceivedKnowledge)k;
			return(creator() == bs.creator() && seq == bs.seq());
		}
		else
			return false;
			
	}
	
	/**
	 * True when this record was made by node n, matched by name, and is about this seq.
	 */
	public boolean bundleReceived(SimNode n, int seq)
	{
		return (creator().equals(n.name()) && this.seq == seq);
	}
	
	public String logRepShort()
	{
		return "BundleReceivedStatus(" + creator() + ", Bundle(" + seq + "))";
	}
	
	public void print()
	{
		SimEngine.rep.println(logRepShort());
		super.print();		
	}
}
