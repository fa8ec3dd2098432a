/*
 * Holds a subset of the net's elements as a bit set indexed by element index, with union,
 * intersection and complement changing the receiver in place. subset works on copies, so neither
 * operand changes.
 */
package cf.app.net.framework;

import java.util.BitSet;

class Set {
	
	Net net;
	int size;
	BitSet bs;
	
	Set(Net net) {
		this.net = net;
		this.size = net.numElements();
		this.bs = new BitSet(size);
	}
	
	Set(Set s) {
		this(s.net);
		union(s);
	}
	
	// contains
	
	boolean contains(int x) {
		return bs.get(x);
	}

	boolean contains(NetElement x) {
		return contains(x.index);
	}
	
	// add
	
	void add(int x) {
		bs.set(x);
	}
	
	void add(NetElement x) {
		add(x.index);
	}
	
	// union
	
	void union(Set s) {
		bs.or(s.bs);
	}
	
	// intersection
	
	void intersection(Set s) {
		bs.and(s.bs);
	}
	
	// complement
	
	void complement() {
		// Flipping only bits 0 to size-1 keeps the complement within the net's elements.
		bs.flip(0,size);
	}
	
	// empty
	
	boolean isEmpty() {
		return bs.isEmpty();
	}
	
	// subset
	
	boolean subset(Set s) {
		// s' = !s
		Set sc = new Set(s);
		sc.complement();
		// this & s'
		Set inter = new Set(this);
		inter.intersection(sc);
		return inter.isEmpty();
	}
	
    // log representations
    
	String logRepShort() {
		String r = "{ ";
		for (int i = 0; i < size; i++)
			if (contains(i))
				r += net.getElement(i).name + " ";
		r += "}";
		return r;
	}

}
