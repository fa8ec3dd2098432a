/*
 * List of tokens that refuses any token equivalent, by equiv, to one it already holds. A marking
 * can be built from a knowledge base, searched for shared tokens, filtered or counted by place,
 * and sampled for a random token at a place.
 */
package cf.app.net.framework;

import cf.api.ApplicationKnowledge;
import cf.common.KnowledgeBase;
import cf.util.Dist;

import java.util.Iterator;
import java.util.LinkedList;

public class Marking extends LinkedList<Token> 
{
	private static final long serialVersionUID = 5156527711933229470L;

	public Marking() { }

	/**
	 * Holds the knowledge base's lock while iterating. super.add bypasses the equiv check, so
	 * every Token entry is copied as it is.
	 */
	public Marking(KnowledgeBase kb) {
		synchronized(kb) {
			Iterator it = kb.iterator();
			while(it.hasNext()) {
				ApplicationKnowledge k = 
						(ApplicationKnowledge)it.next();
				if(k instanceof Token)
					super.add((Token)k); } } }

	public boolean contains(Token tok) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			if(tk.equiv(tok)) return true; }
		return false;
	}
	
	public boolean intersect(Marking m) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			if(m.contains(tk)) return true; }
		return false;
	}

	/**
	 * Among the tokens of this marking that m also contains, returns the one with the greatest
	 * creation time. On a tie the earlier one in list order is kept, and when no token is shared
	 * the result is null.
	 */
	public Token lastCommon(Marking m) {
		Token r = null;
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tok = (Token)it.next();
			if(m.contains(tok)) {
				if(r==null)
					r = tok;
				else if(tok.creationTime()>r.creationTime())
					r = tok; } }		
		return r;
	}

	public boolean add(Token tk) {
		if(!this.contains(tk))
			return super.add(tk);
		else
			return false;
	}
	public void addAll(Marking m) {
		Iterator it = m.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			this.add(tk); }
	}

	public Token selectToken(Place p) {
		int count = 0;
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			// Matches by place name here, whereas project and count use Place.equals.
			if(tk.place().name.equals(p.name)) count++;
		}
		if(count==0)
			return null;
		// k indexes the matching tokens in list order: with three tokens at p and k = 1, the
		// second is returned.
		int k = Dist.dist.sampleUniform(0,count);
		it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			if(!tk.place().name.equals(p.name))
				continue;
			if(k==0)
				return tk;
			else
				k--;
		}
		return null;
	}

	public Marking project(Place p) {
		Marking r = new Marking();
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			if(tk.place().equals(p)) r.add(tk); }
		return r;
	}

	public int count(Place p) {
		int r = 0;
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			if(tk.place().equals(p)) r++; }
		return r;
	}

        public String logRepLong() {
		String r = null;
		Iterator it = this.iterator();
		while(it.hasNext()) {
			Token tok = (Token)it.next();
			if(r==null)
				r = "";
			else
				r = r + " ";
			r = r + tok.logRepShort(); }
		// An empty marking renders as the text null; otherwise the short forms are separated by
		// single spaces.
		if(r==null) r = "null";			
		return r;
        }

	protected void setNet(Net net) {
		Iterator it = this.iterator();
		while(it.hasNext()) {
			((Token)it.next()).setNet(net); }	
	}
}
