package cf.sim.pn;

import cf.common.Node;
import cf.common.NodeList;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

import java.util.Iterator;

// SimMobility simulates mobility using the Place/Transition model
public class SimMobility {
	
	// the simulation world
	SimWorld world;
	
	// the places and transitions 
	private PlaceList places; //the bag of places
	private TransitionList transitions; //the bag of transitions
	
	// groups of local transitions
	private SyncGroupList syncgroups; //the bag of syncgroups
	
	// the contacts between places
	private ContactList contacts; //the bag of contacts
	
	// accessors for places, transitions and contacts
	public PlaceList places() { return places; } //returns the bag
	public TransitionList transitions() { return transitions; } //returns the bag
	public ContactList contacts() { return contacts; } //returns the bag
	
	// indices
	private int freshPlaceIndex; //keeps track of the next free index
	/**
	 * Both counters start at 0 and post-increment, so the first three places get indices 0, 1 and
	 * 2, and the first transition also gets 0.
	 */
	private int freshTransitionIndex; //keeps track of the next free index
	
	// methods to get fresh indices
	// for places and transitions, these indices are *not* global
	// but only local to this simulation
	private int freshPlaceIndex() { return freshPlaceIndex++; } //returns a fresh index
	private int freshTransitionIndex() { return freshTransitionIndex++; } //returns a fresh index
	
	// constructor
	public SimMobility(SimWorld world) {
		this.world = world; //keep track of the world
		places = new PlaceList(); //the bag of places
		transitions = new TransitionList(); //the bag of transitions
		contacts = new ContactList(); //the bag of contacts
		syncgroups = new SyncGroupList(); //the bag of sync groups
		// All bags exist before the world receives this object.
		world.setSimMobility(this);
	}
	
	// add a delayed place; same as a place with an exponentially distributed delay
	public Place addDelayedPlace(String name, double delay) { //delay is the mean delay
		return addExpPlace(name, delay); //returns a place with an exponential delay
	} 
	
	// add a place with an exponentially distributed delay with mean delay
	public Place addExpPlace(String name, double delay) { //delay is the mean delay
		Place p = new Place(this, freshPlaceIndex(), name, PlaceDist.Exp, delay); //create the place
		places.add(p); //add it to the bag of places
		return p; //return it
	}
	
	// add a place with a deterministic delay
	public Place addDetPlace(String name, double delay) { //delay is the deterministic delay 
		Place p = new Place(this, freshPlaceIndex(), name, PlaceDist.Det, delay); //create the place
		places.add(p); //add it to the bag of places
		return p; //return it
	}
	
	// add a place that get tokens immediately
	public Place addPlace(String name) {
		// A deterministic delay of 0 makes the token available at the moment it is added, because
		// Token.available compares with >=.
		Place p = new Place(this, freshPlaceIndex(), name, PlaceDist.Det, 0); //create the place
		places.add(p); //add it to the bag of places
		return p; //return it
	}
	
	// add a token of node to indicated place; 
	// at the same time, add tokens of (all of) its children 
	// to the same place; continue recursively
	public void addToken(Place p, SimNode n) {
		// Each node's token gets its own begin/commit pair; the children then go to the same
		// place, all the way down the parent tree.
		p.begin();
		p.add(n); //add the node to p
		p.commit();
		NodeList c = getChildNodes(n);
		for (Node child : c) {
			addToken(p, (SimNode)child);
		}
	}
	
	// get all (direct) child nodes of a parent node
	private NodeList getChildNodes(SimNode n) {
		NodeList child_node_list = new NodeList();
		// Every node of the world is scanned, so finding the children of one node costs a full
		// pass over all nodes.
		for(Node node : world.allNodes()) {
			SimNode parent = (SimNode)node.parent(); 
			// A node that names itself as parent is skipped; otherwise addToken and fire would
			// recurse on it forever.
			if(parent != null && parent != node) {
				if(parent == n) {
					child_node_list.add(node);
				}
			}
		}
		return child_node_list;
	}
		
	// get the place of a node
	// note that there must be only *one* place for n; 
	// if there are more, this is an error
	public Place getPlace(SimNode node) {
		// Returns the first place in list order that holds a token of node, or null when the node
		// is in no place.
		for (Place p : places) {
			if (p.contains(node)) 
				return p;
		}
		return null;
	}
	
	// get the place with a given name
	// note that there must be only *one* place with name name
	public Place getPlace(String name) {
		// Returns null when no place has this name; with duplicate names the earliest added place
		// wins.
		for (Place p : places) {
			if (p.name().equals(name)) 
				return p;
		}
		return null;
	}
	
	// fire the transition specified with before and after;
	// return false if transition not available
	public boolean fire(SimNode node, Place before, Place after) {
		// The transition is chosen from the places alone; whether node holds a token in before is
		// not checked here, and Transition.fire only asserts the removal.
		Transition t = available(before, after);
		if (t == null)
			return false;
		SimEngine.log.println(0, "SimMobility - firing " + t.logRepShort());
		// Both places are begun before any token moves and committed after the whole subtree has
		// moved, so links are recomputed once per firing.
		before.begin();
		after.begin();
		fire(t, node);
		before.commit();
		after.commit();
		handleChange();
		return true;
	}

	// fire transition t with node n; 
	// fire t with all child nodes of n
	void fire(Transition t, SimNode n) {
		// Children move through the same transition, so each child must also hold a token in every
		// preset place of t.
		t.fire(n);
		NodeList c = getChildNodes(n);
		for (Node child : c) {
			SimNode cn = (SimNode)child;
			this.fire(t, cn);
		}
	}
	
	// Check whether a transition is available w.r.t. a before place and after place 
	public Transition available(Place before, Place after) {
		Place p, q;
		Transition t;
		// Transitions are scanned in insertion order; the first whose preset holds before and
		// whose postset holds after wins.
		for (Iterator<Transition> i = transitions.iterator(); i.hasNext();) {
			t = i.next();
			PlaceList preset = t.preset();
			PlaceList postset = t.postset();
			mark_before:
			for (Iterator<Place> j = preset.iterator(); j.hasNext();) {
				p = j.next(); // get next place before transition 
				if (p == before) { // the mobile node is there
					for (Iterator<Place> k = postset.iterator(); k.hasNext();) {
						q = k.next(); // get next place after transition 
						if (q == after) 
							return t; // Found right transition
					}
					// Once before is found in this preset, the remaining preset places are skipped
					// and the scan moves to the next transition.
					break mark_before;
				}
			}
		}
		return null; // Unable to find right transition
	}
	
	// add a new transition with a given preset, name and postset AND DON'T CARE WHICH NODE IS INVOLVED
	public Transition addTransition(PlaceList preset, String name, PlaceList postset) {
		// No sync group is created here, so fireNextSyncGroup never picks this transition; it
		// fires only through fire(node, before, after).
		Transition t = new Transition(this, freshTransitionIndex(), preset, name, postset);
		transitions.add(t);
		return t;
	}
	
	// add a new transition with a given preset and postset, AND DON'T CARE WHICH NODE IS INVOLVED
	public Transition addTransition(Place inputPlace, String name, Place outputPlace) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		return addTransition(preset, name, postset);
	}
	
	// add a new synchronized transition with a given preset and postset
	public Transition addSyncTransition(PlaceList preset, String name, PlaceList postset) {
		// Same body as addTransition; the transition enters the random steps only after
		// addSyncGroup puts it into a group.
		Transition t = new Transition(this, freshTransitionIndex(), preset, name, postset);
		transitions.add(t);
		return t;
	}
	
	// add a new synchronized transition with one input, no synchronization and one output
	public Transition addSyncTransition(Place inputPlace, String name, Place outputPlace) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		return addSyncTransition(preset, name, postset);
	}
	
	// add a new synchronized transition with two input, no synchronization 
	// and one output
	public Transition addSyncTransition(Place inputPlace, Place inputPlace2, String name, Place outputPlace) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		preset.add(inputPlace2);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		return addSyncTransition(preset, name, postset);
	}
	
	// add a new synchronized transition with one input, no synchronization 
	// and  two output
	public Transition addSyncTransition(Place inputPlace, String name, Place outputPlace, Place outputPlace2) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		postset.add(outputPlace2);
		return addSyncTransition(preset, name, postset);
	}
	
	// add a new synchronized transition with two input, 
	// no synchronization and two output
	public Transition addSyncTransition(
		Place inputPlace, Place inputPlace2, String name, Place outputPlace, Place outputPlace2) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		preset.add(inputPlace2);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		postset.add(outputPlace2);
		return addSyncTransition(preset, name, postset);
	}

	// add a synchronized transition group
	public void addSyncGroup(TransitionList group) {
		syncgroups.add(new SyncGroup(this, group));
	}
	
	// add a synchronized transition group
	public void addSyncGroup(Transition t) {
		TransitionList group = new TransitionList(); //create the group
		group.add(t); //add the transition
		addSyncGroup(group); //add it to the bag of sync groups
	}
		
	// add a local synchronized transition group
	public void addSyncGroup(Transition t1, Transition t2) {
		TransitionList group = new TransitionList(); //create the group
		group.add(t1); //add the transition
		group.add(t2); //add the transition
		addSyncGroup(group); //add it to the bag of sync groups
	}
	
	// add a local synchronized transition
	public Transition addLocalTransition(PlaceList preset, String name, PlaceList postset) {
		// A local transition is a group of one, so it fires for a single node at a time.
		Transition t = this.addSyncTransition(preset, name, postset); //add t
		this.addSyncGroup(t); //put it in its own group
		return t;
	}
	
	// a local transition with a given start and end place
	public Transition addLocalTransition(Place inputPlace, String name, Place outputPlace) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		return addLocalTransition(preset, name, postset);
	}
	
	// a local transition with a given start and end place
	public Transition addLocalTransition(Place inputPlace, Place inputPlace2, String name, Place outputPlace) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		preset.add(inputPlace2);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		return addLocalTransition(preset, name, postset);
	}

	// a local transition with a given start and end place
	public Transition addLocalTransition(Place inputPlace, String name, Place outputPlace, Place outputPlace2) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		postset.add(outputPlace2);
		return addLocalTransition(preset, name, postset);
	}

	// a local transition with a given start and end place
	public Transition addLocalTransition(Place inputPlace, Place inputPlace2, String name, Place outputPlace, Place outputPlace2) {
		PlaceList preset = new PlaceList();
		preset.add(inputPlace);
		preset.add(inputPlace2);
		PlaceList postset = new PlaceList();
		postset.add(outputPlace);
		postset.add(outputPlace2);
		return addLocalTransition(preset, name, postset);
	}

	// add a contact 
	public void addContact(SimLink link, Place transmitter, Place receiver) {
		contacts.add(new Contact(link, transmitter, receiver)); //add a contact to the bag
	}

	// add a symmetric contact (the reverse contact is also added)
	public void addSymmetricContact(SimLink link, Place transmitter, Place receiver) {
		contacts.add(new Contact(link, transmitter, receiver)); //add a contact to the bag
		assert (link.reverse() != null); //should be a reverse link
		// The reverse contact swaps the roles: receiver transmits to transmitter over
		// link.reverse().
		contacts.add(new Contact(link.reverse(), receiver, transmitter)); //add the reverse contact to the bag
	}

	// handle a change in the mobility model
	public void handleChange() {
		SimEngine.log.println(0, "SimMobility - new marking: " + places.markingToString());
		// Every change of marking re-evaluates all links against the contacts.
		updateLinks();
	}

	// make a token available in place p for node n; start the next synchronized group
	public void handleTokenAvailable(Place p, SimNode n) {
		// p and n are not used; any token becoming available triggers one random step among all
		// enabled groups, which need not involve p.
		fireNextSyncGroup();
	}
	
	// check whether some link l should be open
	private boolean open(SimLink l) {
		// A link is open if at least one contact opens it; with no contacts every real link stays
		// closed.
		for (Contact c : contacts) { //go through all contacts
			if (c.open(l)) { //if some contact open this link
				return true; //return true
			}
		}
		return false; //otherwise, this link should be closed
	}
	
	// scan all links, and open/close as needed:
	// - if a link should be open and it is closed, open it
	// - if a link should be closed and it is open, close it
	private void updateLinks() {
		for (SimLink l : world.allLinks()) { //go through all 'real' links
			// Relies on world.allLinks() listing every non-ParentChild link before the first
			// ParentChild one; a real link after it would never be opened or closed.
			if (l.type() == LinkType.ParentChild)
				break; //no more real links to process
			if (this.open(l)) { //if l should be open
				if (!l.open()) { //and it is closed
					// Only links whose state differs are passed to the world, so an unchanged link
					// causes no change event.
					world.handleLinkChange(true, l); //open it
				}
			}
			else { //l should be closed
				if (l.open()) { //and it is open
					world.handleLinkChange(false, l); //close it
				}
			}
		}
	}
	
	// return the number of enabled synchronized transition groups
	public int enabledSyncGroups() { 
		// Each enabled() call enumerates every node binding of the group; 10 nodes and a group of
		// 2 transitions give 100 bindings per check.
		int r = 0;
		for (SyncGroup s:syncgroups) {
			if (s.enabled() != null)
				r++; 
		}
		return r; 
	}
	
	// return the ith synchronized transition group, 0 <= i < enabledSyncGroups()
	public SyncGroup ithEnabledSyncGroup(int i) {
		// Counts in the same order as enabledSyncGroups, so indices agree while the marking is
		// unchanged; returns null when i is out of range.
		int r = 0;
		for (SyncGroup s:syncgroups) {
			if (s.enabled() != null) {
				if (r == i)
					return s;
				else
					r++; 
			}
		}
		return null;
	}
	
	// fire the next synchronized transitions group;
	// return false if none of the sync groups could be fired
	private boolean fireNextSyncGroup() { 
		int enabledGroups = enabledSyncGroups();
		if (enabledGroups > 0) { // Have at least one group 
			// The sampled index must lie in 0..enabledGroups-1, or s is null. A group is chosen
			// first, then a binding, so bindings are not equally likely: with groups of 1 and 3
			// bindings, the lone binding gets 1/2 and each other 1/6.
			SyncGroup s = ithEnabledSyncGroup(SimEngine.dist.sampleUniform(0,enabledGroups));
			
			// choose a binding for the next sync
			int enabledBindings = s.enabledBindings();
			// b is null when the sampled index is out of range; then nothing fires and false is
			// returned.
			NodeList b = s.ithEnabledBinding(SimEngine.dist.sampleUniform(0,enabledBindings));
			if (b != null) { // Found a binding
				s.fire(b);
				return true;
			}
		}
		return false;
	}
	
	// start the mobile simulation
	public void start() {
		SimEngine.log.println(0, "SimMobility - initial marking: " + places.markingToString());
		// Links follow the initial marking before the first random step.
		updateLinks();
		this.fireNextSyncGroup(); //output something and fire the first sync group
	}
	
	// set up the mobile simulation; only update links, do *not* fire
	// during setup
	public void setup() {
		SimEngine.log.println(0, "SimMobility - initial marking: " + places.markingToString());
		updateLinks();
	}
	
	// print the simulation on the report
	public void print() {
		SimEngine.rep.println("Places:");
		SimEngine.rep.begin();
		places.print(true);
		SimEngine.rep.end();
		SimEngine.rep.println("Transitions:");
		SimEngine.rep.begin();
		transitions.print(true);
		SimEngine.rep.end();
		SimEngine.rep.println("Synchronized Transition Groups:");
		SimEngine.rep.begin();
		syncgroups.print();
		SimEngine.rep.end();
		SimEngine.rep.println("Contacts:");
		SimEngine.rep.begin();
		contacts.print();
		SimEngine.rep.end();
	} 
}
