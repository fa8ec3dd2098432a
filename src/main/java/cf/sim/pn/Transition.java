package cf.sim.pn;

import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimNode;

// A Transition can fire 
// if all preset Places have a token of the same type.
// As a result, one token of that type is removed from every preset
// Place and one token inserted into every postset Place
public class Transition {
	
	// the parent
	private SimMobility sm;
	
	// the index, local to the parent
	private int index;
	
	// the optional name
	private String name;
	
	// the preset, i.e., the places that supply the tokens
	private PlaceList preset;
	public PlaceList preset() { return preset; }
	
	// the postset, i.e., the places that receive the tokens
	private PlaceList postset;
	public PlaceList postset() { return postset; }
	
	// constructor
	public Transition(SimMobility sm, int index, PlaceList preset, String name, PlaceList postset) {
		this.sm = sm;
		this.index = index;
		this.name = name;
		this.preset = preset;
		this.postset = postset;
	}
	
	// check whether transition is enabled with respect 
	// to a given node n;
	public boolean enabled(SimNode n) {
		// An empty preset makes the transition enabled for every node.
		for (Place p:preset) {
			if (!p.available(n))
				return false;
		}
		return true;
	}
	
	// check whether transition is enabled with respect 
	// to some node; return the enabling node
	public SimNode enabled() {
		// Returns the first enabling node in world order, or null when none enables it.
		for (Node n: sm.world.allNodes()) 
			if (this.enabled((SimNode)n)) 
				return (SimNode)n;
		return null;
	}
	
	// delete the enabling tokens
	public boolean activate(SimNode n) {
		// Stops at the first failed removal; tokens already taken from earlier preset places are
		// not restored here.
		for (Place p:preset) {
			if (!p.remove(n))
				return false;
		}
		return true;
	}
	
	// fire transition for a given node n;
	public void fire(SimNode n) {
		// One token of n leaves every preset place before one is added to every postset place.
		for (Place p:preset) {
			// the token is removed even when assertions are disabled
			boolean removed = p.remove(n);
			assert removed;
		}
		for (Place p:postset) {
			p.add(n);
		}
	}
	
	// the name of the transition
	public String name() {
		// An unnamed transition shows its index, so index 3 logs as "T(3)".
		if (name == null) 
			return "" + index;
		else
			return name;
	}
	
	// the compact log representation
	public String logRepShort() {
		return "T(" + this.name() + ")";
	}
	
	// the compact log representation
	public String logRepLong() {
		return this.logRepShort();
	}
	
	// print routine
	public void print() {
		SimEngine.rep.println("Transition " + this.logRepShort());
		SimEngine.rep.begin();
		SimEngine.rep.println("Preset: " + preset.toString());
		SimEngine.rep.println("Postset: " + postset.toString());
		SimEngine.rep.end();
	}	

}
