/*
 * DTN destination identified by an index and an optional name, and optionally bound to a SimNode.
 * The public constructor copies the index and name from a node. The package-private one makes an
 * unbound address, with node left null. print and printAll write the binding report through
 * SimEngine.rep, indented between begin and end.
 */
package cf.sim.dtn;

import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

public class Address
{
	private SimNode node; // Node to which this address is currently bound to
	private int index; // Address index
	private String name;

	public Address(SimNode node)
	{
		this.node = node;
		this.index = node.index();
		this.name = node.name();
	}

	Address(int index, String name)
	{
		this.node = null;
		this.index = index;
		this.name = name; 	
	}

	public int index()
	{
		return index;
	}
	
	/**
	 * Falls back to "a" plus the index when no name was given; for example index 7 gives a7.
	 */
	public String name()
	{
		if(name == null)
			return "a"+ index;
		else
			return name;
	}

	public String logRepShort()
	{
		return Log.getClassName(this) + "(" + name() + ")" ;
	}
	
	public String logRepLong()
	{
		return logRepShort();
	}

	public SimNode node()
	{
		return node; // null if this address is not currently bound to any node
	}
	
	public void print()
	{
		SimEngine.rep.println("Address " + logRepShort());
		SimEngine.rep.begin();	
		SimEngine.rep.println("Bound To: " + (node == null ? "none" : node.logRepShort()));
		SimEngine.rep.end();		
	}
	
	public static void printAll(SimWorld n)
	{
		for(Address a : n.allAddr())
		{
			SimEngine.rep.println("");
			a.print();
		}
	}
	
}
