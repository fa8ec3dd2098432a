/*
 * Ordered occurrences behind a token, where membership uses Occurrence.equiv. conflicting returns
 * this history's first occurrence that conflicts with any in h, or null.
 */
package api.app.net.framework;

import java.util.LinkedList;

public class History extends LinkedList<Occurrence>
{

	public String logRepShort()
	{
		String r="";
		for (Occurrence occ : this) r+=occ.logRepShort()+" ";
		return r;
	}

	protected boolean contains(Occurrence occ)
	{
		for (Occurrence other : this)
			if (occ.equiv(other)) return true;
		return false;
	}

	protected Occurrence conflicting(History h)
	{
		for (Occurrence x : this)
			for (Occurrence y : h)
				if (x.conflicting(y)) return x;
		return null;
	}

	protected boolean subset(History h)
	{
		for (Occurrence occ : this)
			if (!h.contains(occ)) return false;
		return true;
	}

}
