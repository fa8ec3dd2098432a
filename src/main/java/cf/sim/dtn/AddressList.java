/*
 * LinkedList of addresses, with membership tested by reference and a comma-joined log form.
 */
package cf.sim.dtn;

import java.util.LinkedList;

public class AddressList extends LinkedList<Address>
{
	/**
	 * Matches by reference (==), so only the same Address object counts as contained.
	 */
	public boolean contains(Address addr)
	{
		for(Address a : this)
			if(a == addr)
				return true;
		return false;
	}
	
	/**
	 * Returns null for an empty list; otherwise the short forms are joined with ", ".
	 */
	public String toString()
	{
		String r = null;
		for(Address a : this)
		{
			if(r == null) r = ""; else r = r + ", ";
			r = r + a.logRepShort();
		}
		return r;
	}
}
