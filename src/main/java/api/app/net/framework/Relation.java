package api.app.net.framework;

import java.util.BitSet;

public class Relation
{

	Net net;
	int size;
	BitSet bs;

	Relation(Net net)
	{
		this.net=net;
		size=net.numElements();
		// Holds a size-by-size matrix with pair (x,y) at bit y*size+x; for size 3, (1,2) is bit 7.
		bs=new BitSet(size*size);
	}

	boolean contains(int x,int y)
	{
		// Indices of size or more read as false, and add ignores them.
		if (x<size && y<size)
			return bs.get(y*size+x);
		else return false;
	}

	boolean contains(NetElement x,NetElement y)
	{
		return contains(x.index,y.index);
	}

	void add(int x,int y)
	{
		if (x<size && y<size)
			bs.set(y*size+x);
	}

	void add(NetElement x,NetElement y)
	{
		add(x.index,y.index);
	}

	// Floyd-Warshall transitive closure algorithm
	Relation transitiveClosure()
	{
		Relation path=new Relation(net);

		// initial step consists in converting to a path adjacency matrix
		// with all edges weighed one ...
		for (int i=0; i<size; i++)
			for (int j=0; j<size; j++)
				if (contains(i,j)) path.add(i,j);

		// now we take the transitive closure ...
		for (int k=0; k<size; k++)
			for (int i=0; i<size; i++)
				if (path.contains(i,k))
					for (int j=0; j<size; j++)
						if (path.contains(k,j))
							path.add(i,j);

		return path;
	}

	// downward cone
	Set cone(NetElement x)
	{
		// Collects every element i with (i,x) in the relation.
		Set c=new Set(net);
		for (int i=0; i<size; i++)
			if (contains(i,x.index)) c.add(i);
		return c;
	}

	// is x in s and related to no element of s?
	boolean max(int x,Set s)
	{
		// x is maximal when it relates to no member of s; a pair (x,x) makes x never maximal.
		if (!s.contains(x)) return false;
		for (int i=0; i<size; i++)
			if (s.contains(i) && contains(x,i)) return false;
		return true;
	}

	Set max(Set s)
	{
		Set c=new Set(net);
		for (int i=0; i<size; i++)
			if (s.contains(i) && max(i,s)) c.add(i);
		return c;
	}

	String logRepShort()
	{
		String r="{ ";
		for (int i=0; i<size; i++)
			for (int j=0; j<size; j++)
				if (contains(i,j)) r+="("+net.getElement(i).name+","+net.getElement(j).name+") ";
		r+="}";
		return r;
	}

}
