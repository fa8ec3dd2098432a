/*
 * Base of net applications: each place registers itself while being built, getting its position in
 * allElements as its index, and is then found by name or index.
 */
package api.app.net.framework;

import api.CyberApp;
import api.CyberNode;

import java.util.ArrayList;

public abstract class Net extends CyberApp {

	private int numElements = 0;
	private ArrayList<NetElement> allElements = new ArrayList<NetElement>();

	protected PlaceList allPlaces = new PlaceList();
	protected TransitionList allTransitions = new TransitionList();
	protected Marking marking = new Marking();

	protected Place I = new Place(this,"I");  // initial marking

	public Net(CyberNode node) {
		super(node);
	}

	public Place placeNamed(String name) {
		for (Place p : allPlaces)
			if (p.name.equals(name)) return p;
		return null;
	}

	public Transition transitionNamed(String name) {
		for (Transition t : allTransitions)
			if (t.name.equals(name)) return t;
		return null;
	}

	/**
	 * Returns the size before adding, so indices run 0, 1, 2… in creation order.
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
