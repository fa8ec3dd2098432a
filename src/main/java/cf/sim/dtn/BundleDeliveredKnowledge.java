/*
 * Application knowledge that a node saw a given bundle delivered, keyed by the creator's name and
 * the bundle seq. related marks two such records as the same fact when creator and seq match.
 * bundleDelivered tests whether this record comes from node n and is about a given seq.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

public class BundleDeliveredKnowledge extends ApplicationKnowledge
{
	private Bundle bundle;
	private int seq;

	public int seq()
	{
		return seq;
	}

	public Bundle bundle()
	{
		return bundle;
	}
	
	/**
	 * seq is read from the bundle at construction. The creator's name and time come from the node,
	 * and creationTimee is passed on unchanged.
	 */
	public BundleDeliveredKnowledge(SimNode creator, Bundle bundle, double creationTimee)
	{		
		super(creator.name(),creator.time(),creationTimee);
		this.bundle = bundle;
		this.seq = bundle.seq();
	}
	
	public boolean related(ApplicationKnowledge k)
	{
		if(k instanceof BundleDeliveredKnowledge)
		{
			BundleDeliveredKnowledge bs = (BundleDeliveredKnowledge)k;
			// Only another BundleDeliveredKnowledge can be related; any other knowledge type gives
			// false.
			return(creator() == bs.creator() && seq == bs.seq());
		}
		else
			return false;
			
	}
	
	public boolean bundleDelivered(SimNode n, int seq)
	{
		return (creator().equals(n.name()) && this.seq == seq);
	}
	
	public String logRepShort()
	{
		return "BundleDeliveredStatus(" + creator() + ", B(" + seq + "))";
	}
	
	public void print()
	{
		SimEngine.rep.println(logRepShort());
		super.print();		
	}
}
