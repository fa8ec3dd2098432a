package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * Token is the root class for items in the marking of the Petri net model.
 * The basic description is that a Token is a knowledge item that is located
 * at a place, analogous to the notion of a Token in Petri net models.
 *
 */
class Token extends ApplicationKnowledge {
	/**
	 * The place where the token is located
	 */
	Place place;
	/**
	 * Set by ElephantToken.supersedes and read by NetExecApp to count conflicts. It stays null
	 * when no conflict was recorded.
	 */
	Transition conflicting;

	Token(CyberApplication creator, Place place) {
		super(creator);
		this.place = place;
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
	 * Subsumes if k was created at the same time and place
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		// k must be a Token. Creation times are compared as exact doubles.
		if ((k.creationTime() == creationTime())
				&& (place.equals(((Token)k).place)))
			return true;
		else
			return false;
	}
	
	/**
	 * Replaces always returns false in this class
	 * @param k
	 * @return false
	 */
	public boolean replaces(ApplicationKnowledge k) {
		return false;
	}
	
	// equiv is true if related, subsumes, and other tok subsumes this
	public boolean equiv(ApplicationKnowledge k) {
		// Subsumption is checked both ways. With this class's rule the two directions agree, but
		// overrides may differ.
		if (related(k) && subsumes(k) && k.subsumes(this))
			return true;
		else
			return false;
	}
	
	public String logRepShort() {
		return place.name + "[" + creationTime() + "]";
	}
	
	public String logRepLong() {
		return super.logRepLong() + " Place: " + place.name;
	}
}
