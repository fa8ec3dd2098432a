/*
 * DTN bundle that carries a payload from a source node to a destination address, with its
 * lifecycle kept in status. A new bundle takes a fresh seq and starts Created. Each send calls
 * newTransmission, which counts the send on the original and returns an InTransit copy with the
 * same seq and payload. That copy becomes Received through handleReception, or Lost through
 * handleLoss, handleCutOff or handleError. handleDiscard drops a Created or Received bundle.
 * Param.KeepBundles and Param.KeepDataBundlesOnly decide whether each bundle and copy is added to
 * the world's list that printAll reports.
 */
package cf.sim.dtn;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

public class Bundle extends TransmissionPayload
{
	private SimWorld world;
	private int seq;
	/**
	 * Static counter shared by all bundles; copies reuse their original's seq, so one seq names a
	 * message rather than a single object.
	 */
	private static int freshSeq;
	private SimNode src;
	private Address dest;
	private Payload payload;
	public BundleState status;

	public boolean isKnowledge()
	{
		return ((payload instanceof KnowledgePayload)?true:false);
	}

	public boolean isData()
	{
		return ((payload instanceof DataPayload)?true:false);
	}
	
	/**
	 * Knowledge bundles are neither background nor app; only data payloads are split by their
	 * background flag.
	 */
	public boolean isBackground()
	{
		return (payload instanceof DataPayload ? ((DataPayload)payload).background() : false);
	}
	
	public boolean isApp()
	{
		return (payload instanceof DataPayload ? !((DataPayload)payload).background() : false);
	}
	
	/**
	 * Starts at 0.0, and copy does not carry it over, so every transmission copy starts at 0.0.
	 */
	public double earliestTransmissionTime = 0.0;
	

	private int transmissions;
	private double lastTimeTransmitted;
	private int hops;
	/**
	 * Starts at Param.BundleResources, passes to each copy, and drops by one on each reception.
	 */
	public double resources;
	private double timeCreated, timeToExpire;
	/**
	 * Stays 0.0 until set from outside; print treats 0.0 as undelivered and then omits
	 * TransitTime.
	 */
	public double timeDelivered;
	
	public double timeCreated()
	{
		return timeCreated;
	}
	
	public double timeDelivered()
	{
		return timeDelivered;
	}
	
	public int seq()
	{
		return seq;
	}
	
	public SimNode src()
	{
		return src;
	}

	public Address dest()
	{
		return dest;
	}

	public Payload payload()
	{
		return payload;
	}
	
	public double realSize()
	{
		return payload.realSize();
	}

	public boolean created()
	{
		return (status == BundleState.Created);
	}

	public boolean received()
	{
		return (status == BundleState.Received);
	}

	/**
	 * A Lost bundle also counts as discarded.
	 */
	public boolean discarded()
	{
		return (status == BundleState.Discarded || status == BundleState.Lost);
	}
	
	public double timeToExpire()
	{
		return timeToExpire;
	}
	
	/**
	 * Inclusive at the boundary: a bundle created at time 5 with expiration 10 counts as expired
	 * from time 15 on.
	 */
	public boolean expired()
	{
		return (SimEngine.time() >= timeToExpire);
	}

	public int hops()
	{
		return hops;
	}

	public int transmissions() 
	{
		return transmissions;
	}
	
	/**
	 * Only meaningful after at least one newTransmission; with assertions off, it returns 0.0
	 * before any send.
	 */
	public double lastTimeTransmitted()
	{
		assert transmissions > 0;
		return lastTimeTransmitted;
	}


///////////////////////////////////

	private Bundle()
	{
	}

	public Bundle(SimWorld world, Address dest, SimNode src, Payload payload, double expiration)
	{
		this.world = world;
		// Post-increment, so the first bundle gets seq 0.
		this.seq = freshSeq++;
		this.dest = dest;
		this.src = src;
		this.timeCreated = SimEngine.time();
		this.timeToExpire = timeCreated+expiration; 
		this.payload = payload;
		this.status = BundleState.Created;
		this.resources = Param.BundleResources;

		// Keep in the world's bundle list unless
		// (i) Param.KeepBundles is false OR
		// (ii) it is not a data bundle and Param.KeepDataBundlesOnly is true
		if(Param.KeepBundles && !(Param.KeepDataBundlesOnly && !isData()))
			world.allBundles().add(this);	
	}

// A copy of a bundle will have the same identification info except transmission data
	public Bundle copy()
	{
		// The private constructor skips the fresh seq. Transmissions, lastTimeTransmitted,
		// timeDelivered and earliestTransmissionTime stay at their defaults, and the payload
		// object is shared, not duplicated.
		Bundle b = new Bundle();
		b.world = this.world;
		b.seq = this.seq;
		b.src = this.src;
		b.dest = this.dest;
		b.hops = this.hops;
		b.resources = this.resources;
		b.timeCreated = this.timeCreated;
		b.timeToExpire = this.timeToExpire;
		b.payload = this.payload;
		b.status = this.status;

		// Keep in the world's bundle list unless
		// (i) Param.KeepBundles is false OR
		// (ii) it is not a data bundle and Param.KeepDataBundlesOnly is true
		if(Param.KeepBundles && !(Param.KeepDataBundlesOnly && !b.isData()))
			world.allBundles().add(b);	

		return b;
	}
	
	public String logRepShort()
	{
		return "Bundle(" + seq + ")";
	}

	public String logRepLong()
	{
		return logRepShort() + " : " + src.logRepShort() + " -> " + dest.logRepShort();
	}

	public void handleDiscard()
	{
		assert status == BundleState.Created || status == BundleState.Received; 
		status = BundleState.Discarded;
	}

	public void handleLoss()
	{
		assert status == BundleState.InTransit;
		status = BundleState.Lost;
	}

	public boolean lost()
	{
		return (status == BundleState.Lost);
	}

	/**
	 * For any cutOffSize the bundle becomes Lost, so it must be InTransit when this is called.
	 */
	public void handleCutOff(double cutOffSize)
	{
		if(cutOffSize < Param.BundleHeaderSize)
			handleLoss();
		else
			handleLoss();
	}

	public void handleError()
	{
		handleLoss();
	}

	public Bundle newTransmission()
	{
		// The count and timestamp are recorded on the original, not on the returned copy.
		transmissions++;
		lastTimeTransmitted = SimEngine.time();
		Bundle b = copy();
		// Status is set after copy, so the copy is InTransit while the original keeps its Created
		// or Received state.
		b.status = BundleState.InTransit;
		return b;
	}

	public void handleReception(SimLink l)
	{
		// Only an InTransit copy can be received; the hop count and resources change on that copy
		// alone.
		assert status == BundleState.InTransit;

		status = BundleState.Received;
		hops++;
		resources-=1;
	}

	public void print()
	{
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.begin();
		SimEngine.rep.println("BundlePayload: " + payload.toString());
		SimEngine.rep.println(" RealSize: " + realSize() + " Status: " + status.toString() + " Hops: " + hops + " TimeCreated: " + Log.tf.format(timeCreated) + " TimeToExpire: " + Log.tf.format(timeToExpire) + " Transmissions: " + transmissions + " LastTimeTransmitted: " + Log.tf.format(lastTimeTransmitted) + " TimeDelivered: " + Log.tf.format(timeDelivered) + (timeDelivered == 0.0 ? "" : (" TransitTime: " + Log.tf.format(timeDelivered-timeCreated))));
		SimEngine.rep.end();		
	}

	public static void printAll(SimWorld n)
	{
		for(Bundle b : n.allBundles())
			b.print();
	}
}
