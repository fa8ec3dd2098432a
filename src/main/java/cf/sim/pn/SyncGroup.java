package cf.sim.pn;

import cf.common.NodeList;
import cf.sim.SimEngine;
import cf.sim.SimNode;

// SyncGroup is a group of synchronized transition;
// transitions can only be taken together
class SyncGroup {
	
	// the group of transitions
	private TransitionList group;
	public TransitionList group() { return group; } //gets the group
	
	// the group's mother 
	private SimMobility sm;
	
	// preset, postset
	private PlaceList preset;
	private PlaceList postset;

	// constructor
	SyncGroup(SimMobility sm, TransitionList group) {
		this.sm = sm;		//keep track of mother
		this.group = group;	//make it local
		preset = new PlaceList(); //preset is the union
		postset = new PlaceList(); //postset is the union
		for (Transition t : group) {
			preset.addAll(t.preset());
			postset.addAll(t.postset());
		}
	}
	
	// return the first node binding
	public NodeList firstBinding() {
		// A binding holds one node per transition, in group order; an empty group gives an empty
		// binding, which enabled() accepts, so such a group is always enabled.
		int len = group.size(); //this list of transitions determines the size of the binding
		NodeList binding = new NodeList(); //create the empty binding
		for (int i=0;i < len;i++) //initialize with the first node
			binding.add(sm.world.firstNode());
		return binding;
	}
	
	// return the next node binding
	public NodeList nextBinding(NodeList binding) {
		// Counts like an odometer with position 0 as the lowest digit and changes the list in
		// place; with nodes A, B and two transitions: [A,A], [B,A], [A,B], [B,B], then null.
		int len = binding.size(); //size of binding
		for (int i=0;i < len;i++) {
			SimNode n = (SimNode)binding.get(i);
			SimNode nn = sm.world.nextNode(n);
			if (nn != null) { //there's a next node for this
				binding.set(i, nn); //update this node and return the binding
				return binding;
			}
			else
				binding.set(i, sm.world.firstNode()); //otherwise, set this position to the first, and propagate the carry
		}
		return null; //no carry out value means that no more bindings exist
	}
	
	// return true if the sync group is enabled with the given binding
	public boolean enabled(NodeList binding) {
		// run through the transitions and see which ones are enabled 
		// it can happen that a later transition is not enabled while 
		// an earlier one was (some of the places are actually being used
		// in the multiple transitions)
		// the solution is to first mark all places, then check all
		// transitions against these marked places; if all these transitions
		// are enabled, they can fire; otherwise, none can fire
		for (Place p: preset) { // all relevant places begin and the tests are
			p.begin(); // run against the "old" marking
		}
		
		// The binding must hold at least one node per transition of the group.
		int i = 0; //index of binding being referenced
		for (Transition t:group) {
			SimNode n = (SimNode)binding.get(i); //target Node
			// activate removes tokens, so a later transition drawing on the same place for the
			// same node finds the token already taken; the first failure ends the check.
			if (!t.activate(n)) //so far, transitions can all be activated
				return false; //otherwise, overall group is disabled 
			i++;
		}
	
		return true;
	}
	
	// return the (first) binding that enables all transitions, null otherwise
	public NodeList enabled() {
		NodeList binding = firstBinding();
		while (binding != null) {
			if (this.enabled(binding))
				return binding;
			binding = nextBinding(binding);
		}
		return null;
	}
	
	
	// return the number of node bindings that enable whole sync group
	public int enabledBindings() {
		int r = 0;
		NodeList binding = firstBinding();
		while (binding != null) {
			if (enabled(binding)) 
				r++;
			binding = nextBinding(binding);
		}
		return r;
	}
	
	// return the ith binding that enables the sync group, 
	// 0 <= i < enabledBindings(); null if none
	public NodeList ithEnabledBinding(int i) {
		// Walks bindings in the same order as enabledBindings, so an index from it fits while the
		// marking is unchanged.
		int r = 0;
		NodeList binding = firstBinding();
		while (binding != null) {
			if (enabled(binding)) { 
				if (r == i)
					return binding;
				else 
					r++;
			}
			binding = nextBinding(binding);
		}
		return null;
	}
	
	// fire the synchronized transition group with the given binding
	public void fire(NodeList binding) {
		SimEngine.log.println(0, "SimMobility - firing " + group.toString());
		for (Place p: preset) { // all relevant places begin
			p.begin();
		}
		// Postset places are begun too, since firing adds tokens there.
		for (Place p: postset) { // all relevant places begin
			p.begin();
		}
		
		// fire all transitions involved
		int i = 0; //index of binding being referenced
		// The binding must be one that enabled() accepted on the current marking, or the removal
		// assertion in Transition.fire fails.
		for (Transition t: group) {
			SimNode n = (SimNode)binding.get(i);
			t.fire(n);
			i++;
		}
		
		// commit
		for (Place p: preset) { // all relevant places commit
			p.commit();
		}
		for (Place p: postset) { // all relevant places commit
			p.commit();
		}
		
		// handle the change
		sm.handleChange();
	}
	
	// print routine
	public void print() {
		SimEngine.rep.println(group.toString());
	}	
}
