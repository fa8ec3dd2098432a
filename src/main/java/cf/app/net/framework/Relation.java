/*
 * Stores a binary relation over the net's elements as a size-by-size bit matrix, with pair (x,y)
 * at bit y*size+x. transitiveClosure returns a new relation built by Warshall's algorithm, cone
 * collects every element related to a given one, and max keeps the members of a Set that relate to
 * no member of it.
 */
package cf.app.net.framework;

import java.util.BitSet;

class Relation {

	Net net;
	int size;
	BitSet bs;
	
	Relation(Net net) {
		this.net = net;
		this.size = net.numElements();
		// For size 3, pair (1,2) lands on bit 2*3+1 = 7; indices at or beyond size are ignored by
		// add and read as absent by contains.
		this.bs = new BitSet(size*size);
	}
	
	// contains
	
	boolean contains(int x, int y) {
		if (x < size && y < size)
			return bs.get(y*size+x);
		else
			return false;
	}
	
	boolean contains(NetElement x, NetElement y) {
		return contains(x.index,y.index);
	}
	
	// add
	
	void add(int x, int y) {
		if (x < size && y < size)
			bs.set(y*size+x);
	}
	
	void add(NetElement x, NetElement y) {
		add(x.index,y.index);
	}
	
	// transitive closure
	
    Relation transitiveClosure() {
    	Relation path = new Relation(net);
    	// initialize with relation
    	for (int i=0; i<size; i++)
    		for (int j=0; j<size; j++)
    			if (contains(i,j))
    				path.add(i,j);
    	// warshall
    	for (int k=0; k<size; k++)
    		for (int i=0; i<size; i++)
    			if (path.contains(i,k))
    				for (int j=0; j<size; j++) {
    					if (path.contains(k,j))
    						path.add(i,j);
    				}
    	return path;
    }
    
    // cone
    
    Set cone(NetElement x) {
    	Set c = new Set(net);
    	for (int i=0; i<size; i++) 
    		if (contains(i,x.index))
    			c.add(i);
    	return c;
    }
    
    // max
    
    boolean max(int x, Set s) {
    	if (!s.contains(x)) return false;
    	for (int i=0; i<size; i++) {
    		if (s.contains(i) && contains (x,i))
    			return false;
    	}
    	return true;
    }
    
    Set max(Set s) {
    	Set c = new Set(net);
    	for (int i=0; i<size; i++) 
    		if (s.contains(i))
    			if (max(i,s))
    				c.add(i);
    	return c;
    }
    
    // log representations
    
	String logRepShort() {
		String r = "{ ";
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				if (contains(i, j))
					r += "(" + net.getElement(i).name + "," + net.getElement(j).name + ") ";
		r += "}";
		return r;
	}

}
