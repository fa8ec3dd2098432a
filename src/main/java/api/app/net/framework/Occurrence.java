/*
 * Records either a token's creation or a transition firing with its binding and time, never both.
 * Token records are equivalent when their tokens are; firing records need the same transition and
 * the exact same time.
 */
package api.app.net.framework;

public class Occurrence
{

	private Token token;
	private Transition trans;
	private Marking binding;
	protected double time;

	public Occurrence(Token tk)
	{
		token=tk;
	}

	public Occurrence(Transition trans,Marking bind,double time)
	{
		this.trans=trans;
		this.binding=bind;
		this.time=time;
	}

	public boolean equiv(Occurrence occ)
	{
		if (token==null && occ.token!=null) return false;
		if (token!=null && occ.token==null) return false;
		if (token!=null)
			return token.equiv(occ.token);
		else
		{
			if (trans.equals(occ.trans) && time==occ.time) return true;
			return false;
		}
	}

	public boolean conflicting(Occurrence occ)
	{
		if (token!=null) return false;
		if (occ.token!=null) return false;
		// Only two distinct firings can conflict, and only when their bindings share an equiv
		// token.
		if (this.equiv(occ)) return false;
		return binding.intersect(occ.binding);
	}

	public String logRepShort()
	{
		if (token!=null)
			return "["+token.place.name+"@"+token.creationTime()+"]";
		else
			return "["+trans.name+"@"+time+"]";
	}

}
