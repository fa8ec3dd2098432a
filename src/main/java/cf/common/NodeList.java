package cf.common;

import java.util.LinkedList;

public class NodeList extends LinkedList<Node> {
	/**
	 * Matches each node's own index(), not its position in the list. Returns null when no node has
	 * that index.
	 */
	public Node getNode(int index) { //this is not very efficient for long lists
		for (Node n : this)
			if (n.index()==index)
				return n;
		return null;
	}
	public NodeList copy() {
		// Shallow copy: the new list holds the same Node objects.
		NodeList l = new NodeList();
		for (Node n : this)
			l.add(n);
		return l;
	}
	public Node find(Node dest) {
		// Compares by identity, not equals().
		for (Node n : this)
			if (n==dest)
				return n;
		return null;
	}
	public String toString() {
		// Starting from null keeps a separator off the first element. As a result an empty list
		// returns null, not an empty string.
		String r=null;
		for (Node pn : this) {
			if (r==null)
				r="";
			else
				r+=", ";
			r+=pn.logRepShort();
		}
		return r;
	}
	public boolean sublist(NodeList l) { //all elements of this list are contained in list l
		for (Node n: this)
			if (!l.contains(n))
				return false;
		return true;
	}
	public boolean equal(NodeList l) { //this list has the same elements as l
		// Compares as sets, ignoring order and repeats, so [a, a, b] equals [b, a].
		if (sublist(l) && l.sublist(this))
			return true;
		else
			return false;
	}

	public void print(boolean detailed) {
		for (Node pn : this) {
			if (detailed)
				pn.print();
			else
				Engine.rep.println(""+pn.logRepShort());
		}
	}
}
