package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * ElephantToken is the root Token class for recording Petri net execution.
 *
 */
class ElephantToken extends Token {
	/**
	 * The causal past of the token: the tokens in the marking
	 * immediately prior to the transition occurrence that produced this token
	 */
	Marking pcone = new Marking();
	
	/**
	 * The temporal causal past of the token:
	 * the transition occurrences that preceded the transition occurrence that
	 * produced this token
	 */
	Activation tcone = new Activation();

	ElephantToken(CyberApplication creator, Place p) {
		super(creator, p);
	}
	
	/**
	 * Related if the subjects are instances of the same class
	 */
	public boolean related(ApplicationKnowledge k) {
		if (getClass() == k.getClass())
			return true;
		else
			return false;
	}
	
	/**
	 * Subsumes if k was created at the same time and place.
	 * Interpretation: this token either subsumes k or is equiv to k.
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		if ((k.creationTime() == creationTime())
				&& (place.equals(((Token)k).place)))
			return true;
		else
			return false;
	}
	
	/**
	 * this replaces k if k is in pcone
	 */
	public boolean replaces(ApplicationKnowledge k) {
		// k must be an ElephantToken. It is replaced when an equal token (same class, creation
		// time and place) is in this pcone.
		ElephantToken tok = (ElephantToken)k;
		if (pcone.contains(tok))
			return true;
		else
			return false;
	}
	
	/**
	 * Composite arbitration rule.
	 * Computes the last common transition occurrence lcocc between tcone and k.tcone
	 * and the last common token lctok between pcone and k.pcone
	 * (so lctok is the place where the conflict occurred).
	 *
	 * If there is an lctok and either no lcocc or lcocc occurred no later than lctok,
	 * and k was created after this token, the conflicting transitions that came
	 * after lctok in tcone and k.tcone are recorded and true is returned.
	 */
	public boolean supersedes(ApplicationKnowledge k) {
		ElephantToken tok = (ElephantToken)k;
		// Both lookups compare by value: occurrences by transition and time, tokens by class, time
		// and place.
		Occurrence lcocc = tcone.lastCommon(tok.tcone);
		Token lctok = pcone.lastCommon(tok.pcone);
		
		if (((lcocc == null) && (lctok != null)) ||
				(((lctok != null) && (lctok != null)) &&
						(lcocc.time <= lctok.creationTime())))
			if (k.creationTime() > creationTime()) {
				// The conflicting field is set on both tokens, so each side records the transition
				// that followed lctok in its own history.
				conflicting = tcone.earliestTrans(lctok);
				tok.conflicting = tok.tcone.earliestTrans(lctok);
				place.net.log("conflicting transition " + conflicting.name +
						" / " + tok.conflicting.name);
				return true;
			}
			else
				return false;
		else
			return false;
	}
}
