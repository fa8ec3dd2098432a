/*
 * Bit set over a net's elements, addressed by NetElement.index and sized to numElements when
 * created. Copies, unions and intersections mutate the receiver.
 */
package api.app.net.framework;

import java.util.BitSet;

public class Set {

	Net net;
	int size;
	BitSet bs;

	Set(Net net) {
		this.net = net;
		size = net.numElements();
		bs = new BitSet(size);
	}

	Set(Set s) {
		this(s.net);
		union(s);
	}

	boolean contains(int x) {
		return bs.get(x);
	}

	boolean contains(NetElement x) {
		return contains(x.index);
	}

	void add(int x) {
		bs.set(x);
	}

	void add(NetElement x) {
		add(x.index);
	}

	void union(Set s) {
		bs.or(s.bs);
	}

	void intersection(Set s) {
		bs.and(s.bs);
	}

	void complement() {
		// Flips only bits 0 to size-1, so no index beyond the net's elements is set.
		bs.flip(0, size);
	}

	boolean isEmpty() {
		return bs.isEmpty();
	}

	/**
	 * True when this set has nothing outside s; with this {1,3} and s {1,2,3}, the complement of s
	 * drops 1 and 3, so the intersection is empty.
	 */
	boolean subset(Set s) {
		Set sc = new Set(s);
		sc.complement();
		Set inter = new Set(this);
		inter.intersection(sc);
		return inter.isEmpty();
	}

	String logRepShort() {
		String r = "{ ";
		for (int i = 0; i < size; i++)
			if (contains(i))
				r += net.getElement(i).name + " ";
		r += "}";
		return r;
	}

}
