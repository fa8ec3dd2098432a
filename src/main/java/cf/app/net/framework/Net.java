package cf.app.net.framework;

import cf.api.CyberApp;
import cf.api.CyberNode;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Net extends CyberApp {

	private int numElements = 0;
	private ArrayList<NetElement> allElements = new ArrayList<NetElement>();

	protected PlaceList allPlaces = new PlaceList();
	protected TransitionList allTransitions = new TransitionList();
	protected Marking marking = new Marking();

	protected Place I = new Place(this,"I");  // initial marking

	public Net(CyberNode node) {
		super(node);
		NetRegistry.addNet(this);
	}

	public Place placeNamed(String name) {
		Iterator it = allPlaces.iterator();
		while(it.hasNext()) {
			Place p = (Place)it.next();
			if(p.name.equals(name)) return p; }
		return null;
	}

	public Transition transitionNamed(String name) {
		Iterator it = allTransitions.iterator();
		while(it.hasNext()) {
			Transition t = (Transition)it.next();
			if(t.name.equals(name)) return t; }
		return null;
	}
	
	/**
	 * Returns the index the element is stored at: the first call gets 0, the second 1.
	 */
	public int addElement(NetElement ele) {
		int size = allElements.size();
	        allElements.add(ele);
		numElements++;
		return size;
	}
	
	public NetElement getElement(int index) {
		return allElements.get(index);
	}
	
	public int numElements() {
		return numElements;
	}

	public boolean violation() { return false; } // override
}
