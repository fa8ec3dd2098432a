/*
 * Application knowledge that snapshots a SimLink's parameters at creation. Transmitter, receiver,
 * type, latency, bandwidth, error rate and cost are read from the link once. The link itself is
 * kept so that records can be matched by identity. The third super argument is
 * Double.POSITIVE_INFINITY, where the bundle records pass a caller-given time.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

public class LinkParamKnowledge extends ApplicationKnowledge
{
	private SimLink link;
	private SimNode transmitter;
	private SimNode receiver;
	private LinkType type;
	private double latency;
	private double bandwidth;
	private double errorRate;
	private double cost;
	
	public SimLink link()
	{
		return link;
	}
	
	public LinkParamKnowledge(SimNode creator, SimLink link)
	{		
		super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);
		this.link = link;
		
		// The values are copied now, so later changes to the link are not seen until a new record
		// is made.
		this.receiver = link.receiver();
		this.transmitter = link.transmitter();
		this.type = link.type();
		this.latency = link.latency();
		this.bandwidth = link.bandwidth();
		this.errorRate = link.errorRate();
		this.cost = link.cost();
	}
	
	public boolean related(ApplicationKnowledge k)
	{
		if(k instanceof LinkParamKnowledge)
		{
			LinkParamKnowledge ls = (LinkParamKnowledge)k;
			// Relation is by link identity only, so a newer snapshot of the same link relates to
			// an older one even if their parameters differ.
			return (link == ls.link);
		}
		else
			return false;
			
	}
		
	/**
	 * Prints the stored snapshot, not the link's current values, indented between begin and end.
	 */
	public void print()
	{
		SimEngine.rep.println(logRepLong());
		super.print();
		SimEngine.rep.begin();
		SimEngine.rep.println("Type: " + type);
		SimEngine.rep.println("Latency: " + Log.precision(3, latency));
		SimEngine.rep.println("Bandwidth: " + Log.precision(3, bandwidth));
		SimEngine.rep.println("ErrorRate: " + Log.precision(3, errorRate));
		SimEngine.rep.println("Cost: " + Log.precision(3, cost));
		SimEngine.rep.end();
	}
}
