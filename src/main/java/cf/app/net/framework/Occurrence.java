/*
 * Records one step in a token's history: either a token's creation or a transition firing with its
 * binding and time. Equivalence, conflict checks and short rendering all branch on which kind it
 * is. setNet re-links the transient net and transition so they can be set again once the object is
 * deserialized.
 */
package cf.app.net.framework;

import java.io.Serializable;

public class Occurrence implements Serializable 
{
	private static final long serialVersionUID = 8291568368283228795L;

	private Token token;

	private transient Net net;
	private transient Transition trans;

	private String transName;
	private Marking binding;
	protected double time;

	public Occurrence (Token tk) {
		this.token = tk;
	}
	public Occurrence(Transition trans, Marking bind, double time) {
		this.net = trans.net;
		this.trans = trans;
		this.transName = trans.name;
		this.binding = bind;
		this.time = time;
	}

	public void setNet(Net net) {
		if (this.net!=net) {
			this.net = net;
			if(this.token!=null) this.token.setNet(net);
			if(this.transName!=null) {
				// The transition is looked up by name in the new net, because the reference itself
				// is transient.
				this.trans = net.transitionNamed(transName); }
			if(this.binding!=null) this.binding.setNet(net);
	    	}
	}
	/**
	 * Both must be the same kind. Token occurrences compare their tokens; firing occurrences
	 * compare transition name and exact time.
	 */
	public boolean equiv(Occurrence occ) {
		if((this.token==null&&occ.token!=null)||
		   (this.token!=null&&occ.token==null))
			return false;
		else if(this.token!=null)
			return this.token.equiv(occ.token);
		else if(this.transName.equals(occ.transName)
				&&this.time==occ.time)
			return true;
		else
			return false;
	}
	/**
	 * Only two different firing occurrences can conflict, and only when their bindings share an
	 * equivalent token.
	 */
	public boolean conflicting(Occurrence occ) {
		if(this.token!=null)
			return false;
		else if(occ.token!=null)
			return false;
		else if(this.equiv(occ))
			return false;
		else
			return this.binding.intersect(occ.binding);
	}
	public String logRepShort() {
		if(this.token!=null)
			return "["+this.token.place().name+"@"
			  +this.token.creationTime()+"]";
		else 
			return "["+this.trans.name+"@"+this.time+"]"; }
	public Transition transition() {
		return trans; }
	public String transName() {
		return transName; }
}
