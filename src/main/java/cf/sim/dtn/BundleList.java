/*
 * LinkedList of bundles, with lookup by seq, a bulk print and a total real size.
 */
package cf.sim.dtn;

import java.util.LinkedList;

public class BundleList extends LinkedList<Bundle>
{
	/**
	 * Returns the first match in list order, since copies share a seq; returns null if none
	 * matches.
	 */
	public Bundle findSeq(int seq)
	{
		for(Bundle b : this)
			if(b.seq() == seq)
				return b;
		return null;		
	}

	public void print()
	{
		for(Bundle b : this)
			b.print();		
	}
	
	/**
	 * Sum of each bundle's realSize, header included; 0.0 for an empty list.
	 */
	public double realSize()
	{
		double r = 0.0;
		for(Bundle b : this)
			r+= b.realSize();
		return r;
	}
}
