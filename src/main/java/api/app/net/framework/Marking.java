/*
 * Token list that keeps at most one of each equiv-equal token and can be built from a knowledge
 * base by taking only its Token entries. Queries count, project and randomly pick tokens by place,
 * and lastCommon finds the newest token two markings share.
 */
package api.app.net.framework;

import api.ApplicationKnowledge;
import api.Dist;
import api.KnowledgeBase;

import java.util.LinkedList;

public class Marking extends LinkedList<Token> {

	public Marking() {
	}

	/**
	 * Uses super.add, so equiv duplicates in the knowledge base are kept rather than filtered.
	 */
	public Marking(KnowledgeBase kb) {
		for (ApplicationKnowledge k : kb)
			if (k instanceof Token)
				super.add((Token) k);
	}

	public boolean contains(Token tok) {
		for (Token tk : this)
			if (tk.equiv(tok))
				return true;
		return false;
	}

	public boolean intersect(Marking m) {
		for (Token tk : this)
			if (m.contains(tk))
				return true;
		return false;
	}

	/**
	 * Newest shared token by creationTime; on a tie the one met first stays, and no shared token
	 * gives null.
	 */
	public Token lastCommon(Marking m) {
		Token r = null;
		for (Token tok : this)
			if (m.contains(tok)) {
				if (r == null) {
					r = tok;
				} else if (tok.creationTime() > r.creationTime()) {
					r = tok;
				}
			}
		return r;
	}

	/**
	 * Rejects any token equiv to one already held and returns false for it.
	 */
	public boolean add(Token tk) {
		if (!contains(tk))
			return super.add(tk);
		return false;
	}

	public void addAll(Marking m) {
		for (Token tk : m)
			add(tk);
	}

	/**
	 * Picks uniformly among tokens whose place is p by identity, and returns null when none are
	 * there.
	 */
	public Token selectToken(Place p) {
		int count = 0;
		for (Token tk : this)
			if (tk.place == p)
				count++;
		if (count == 0)
			return null;
		// k counts down over matching tokens, so k=2 returns the third token in p.
		int k = Dist.dist.sampleUniform(0, count);
		for (Token tk : this) {
			if (tk.place != p)
				continue;
			if (k == 0)
				return tk;
			k--;
		}
		return null;
	}

	public Marking project(Place p) {
		Marking r = new Marking();
		for (Token tk : this)
			if (tk.place.equals(p))
				r.add(tk);
		return r;
	}

	public int count(Place p) {
		int r = 0;
		for (Token tk : this)
			if (tk.place.equals(p))
				r++;
		return r;
	}

	public String logRepLong() {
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
