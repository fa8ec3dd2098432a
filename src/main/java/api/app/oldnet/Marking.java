package api.app.oldnet;

import api.ApplicationKnowledge;
import api.Dist;
import api.KnowledgeBase;

import java.util.LinkedList;

/**
 * A Marking is a list of Token objects.
 *
 */

class Marking extends LinkedList<Token> {
	/**
	 * Default constructor
	 */
	Marking() {
	}
	/**
	 * Constructor that builds a marking out of the knowledge base
	 * @param kb a KnowledgeBase, which should contain a set of Token objects
	 */
	Marking(KnowledgeBase kb) {
		// Non-Token knowledge is skipped. super.add bypasses the duplicate check, so the knowledge
		// base contents are taken as they are.
		for (ApplicationKnowledge k : kb) {
			if (k instanceof Token)
				super.add((Token)k);
		}
	}
	
	/**
	 * Marking does not permit duplicates
	 * @param tok
	 * @return true if tok is already in the Marking, otherwise false
	 */
	public boolean contains(Token tok) {
		// Tokens are equal when they have the same class, creation time and place, checked in both
		// directions.
		for (Token tk : this)
			if (tk.related(tok) && tk.subsumes(tok) && tok.subsumes(tk))
				return true;
    	return false;
    }
	
	/**
	 * Does this Marking overlap with m?
	 * @param m the second marking
	 * @return true if there is at least one shared token, otherwise false
	 */
	public boolean intersect(Marking m) {
		for (Token tk : this)
			if (m.contains(tk))
				return true;
		return false;
	}
	
	/**
	 * Finds the latest token that occurs in both markings
	 * @param m
	 * @return the latest Token that occurs in this Marking and m,
	 * null if there is none
	 */
	public Token lastCommon(Marking m) {
		// On equal creation times the earlier-listed token is kept. Returns null when nothing is
		// shared.
		Token r = null;
		for (Token tok : this)
			if (m.contains(tok)) {
				if (r == null)
					r = tok;
				else if (tok.creationTime() > r.creationTime())
					r = tok;
			}
		return r;
	}
	
	/**
	 * Marking does not permit duplicates
	 * @param tk
	 * @return true if tk was added, false if it is already in the Marking
	 */
	public boolean add(Token tk) {
		if (!contains(tk))
			return super.add(tk);
		else
			return false;
    }
	
	/**
	 * Adds each token of m only if it is not already in the Marking
	 * @param m
	 */
	public void addAll(Marking m) {
		for (Token tk: m)
			add(tk);
	}
	
	/**
	 * Selects a token randomly from those in the Marking at the specified place.
	 * @param p the Place
	 * @return the selected token, or null if the place was not referenced
	 */
	Token selectToken(Place p) {
		// Places are compared by identity here, while project uses equals.
		int count = 0;
		for (Token tk : this)
			if (tk.place == p)
				count++;
		if (count == 0)
			return null;
		// k indexes the matching tokens in list order, and the second loop counts down to the k-th
		// match.
		int k = Dist.dist.sampleUniform(0, count);
		for (Token tk : this)
			if (tk.place == p) {
				if (k == 0)
					return tk;
				else
					k--;
			}
		// Reached only if k was not below count.
		return null;
	}
	
	/**
	 * Unlike, selectToken in this class, project returns a Marking.
	 * @param p
	 * @return p - the marking projected at place p
	 */
	Marking project(Place p) {
		// Uses add, so equal tokens are collapsed in the result too.
		Marking r = new Marking();
		for (Token tk : this)
			if (tk.place.equals(p))
				r.add(tk);
		return r;
	}
	
	/**
	 * Returns a long representation of this Marking,
	 * calling tok.logRepShort on all the Token objects that it contains.
	 */
	public String logRepLong() {
		// Tokens are space-separated in list order. An empty marking logs as the text null.
		String r = null;
		for (Token tok : this) {
			if (r == null)
				r = "";
			else
				r += " ";
			r += tok.logRepShort();
		}
		if (r == null)
			r = "null";
		return r;
	}
}
