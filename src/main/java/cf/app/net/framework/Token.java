package cf.app.net.framework;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Implementation of a coloured Petri net token.
 * <br>This implementation offers methods for a support of the early prefix property.
 *
 */
public class Token extends ApplicationKnowledge {
	
	private static final long serialVersionUID = -3350068722980690016L;
	
	/**
	 * net and place are transient. readObject restores them from netName and placeName.
	 */
	protected transient Net net;
	protected transient Place place;
	private String placeName;
	private String netName;
	public History history;
	protected int round = 0;
	protected double universe = 0;

	/**
	 * Token constructor.
	 * 
	 * @param creator	the original creator of this token
	 * @param place		the current place of this token
	 * @param round		the current round for this token (equals the current number of completed rounds)
	 * @param universe	the universe this token was created in
	 */
	public Token(CyberApplication creator, Place place, int round, double universe) {
		super(creator);
		this.place = place;
		this.placeName = place.name();
		this.net = place.net();
		// The net's class name is the key later passed to NetRegistry.getNet.
		this.netName = net.getClass().getName();
		this.round = round;
		this.universe = universe;
		this.history = null; // the history is assigned later, e.g. when a firing transition produces this token
	}
	
	/**
	 * @return the place this token is located in.
	 */
	public Place place() { return place; }
	
	/**
	 * @return the current round of this token
	 */
	public int round() { return round; }
	
	/**
	 * @return the universe
	 */
	public double universe() { return universe; }
	
    /**
     * Rebinding happens only when the net actually changes. history must be non-null here because
     * it is rebound too.
     */
    protected void setNet(Net net) {
		if (this.net != net) {
			this.net = net;
			this.netName = net.getClass().getName();
			this.place = net.placeNamed(placeName);
			// rebind the history to the new net
			this.history.setNet(net);
		}
	}
	
	/**
	 * Increment current round for this token (= increment number of completed rounds
	 * and create a new history for this token).
	 */
	public void incRound() { 
		// The new round starts with an empty history.
		round++;
		history = new History();
	}
	
	@Override
	public boolean related(ApplicationKnowledge k) { return (k instanceof Token); }
	
	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		// k is cast to Token, so callers must pass a related token. Tokens with the same creation
		// time and place subsume each other.
		if (k.creationTime() == creationTime() &&
			this.place.equals(((Token)k).place))
			return true;
		else
			return false;
	}
	
	/**
	 * Two tokens are equivalent if they are related and subsume each other.
	 */
	public boolean equiv(ApplicationKnowledge k) {
		if (related(k) && subsumes(k) && k.subsumes(this))
			return true;
		else
			return false;
	}
	
	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// Either rule alone is enough for replacement.
		if (replacesPast(k) ||
			replacesAlternative(k)) 
			return true;
		else 
			return false;
	}
	
	/**
	 * A token instance replaces another token instance from the same round
	 * in the same universe if it has a shorter history.
	 * 
	 * @param k	another token instance (must be related to this instance)
	 * @return true if this instance replaces k
	 */
	public boolean replacesPast (ApplicationKnowledge k) {
		// Round is compared before universe, so a later round replaces an earlier one even across
		// universes. Within one round and universe, the other history must be strictly shorter
		// than this one and a subset of it.
		Token other = (Token)k; 
		// a later round replaces an earlier round
		if (other.round < round) 
			return true;
		// an earlier round is replaced by a later round
		if (other.round > round) 
			return false;
		// tokens must belong to the same universe to be comparable
		if (other.universe != universe) 
			return false;
		// a shorter past replaces a longer past
		if ((other.history.size() < history.size()) &&
			 other.history.subset(history)) 
			return true;
		else
			return false;
	}

	/**
	 * This method guarantees the early prefix property: Both tokens are in the same round, and
	 * not violated. One of them has an earlier conflicting occurrence and
	 * is therefore the better one.
	 * 
	 * @param k another token instance (must be related to this instance)
	 * @return true if this instance replaces k
	 */
	public boolean replacesAlternative(ApplicationKnowledge k) {
		// Universe is checked before round, so a lower universe wins regardless of round.
		Token other = (Token)k; 
		// no interactions between token in different universes
		if (other.universe != universe) {
			// lower universe replaces higher universe
			if (universe < other.universe)
				return true;
			else
				return false;
		}
		// no interactions between tokens in different rounds
		if (other.round != round) 
			return false;
		// violated tokens cannot be compared
		if (violation(k))
			return false;
		// the I place is a special case: the older token replaces the younger
		if (place.equals(net.I) && other.place.equals(net.I)) {
			// Equal creation times give false in both directions.
			if (creationTime() < other.creationTime())
				return true;
			else
				return false;
		}
		// find conflict occurrences (if any)
		Occurrence occ = history.conflicting(other.history);
		// A conflict must be found in both directions. The earlier conflicting occurrence wins,
		// and equal times give false.
		Occurrence otherocc = other.history.conflicting(history);
		// if no occurrence in a conflict, then no comparision can be made
		if (occ == null || otherocc == null)
			return false;
		// return true if this completed earlier than other
		if (occ.time < otherocc.time)
			return true;
		else
			return false;
	}

    /**
     * If this returns true, then this token is no longer eligible for promotion in its round.
     * 
     * @param k another token
     * @return true if a token is violated by another token
     */
    public boolean violation(ApplicationKnowledge k) { return false; };

    /**
     * @see cf.api.ApplicationKnowledge#logRepShort()
     */
	@Override
	public String logRepShort() { 
		// history stays null until a firing assigns it, so the token can be logged before then.
		if (net == null || history == null) {
			return ("token not fully initialized yet");
		} else {
			return
				place.name + "[" + creationTime() + "," + round + "," + universe + "]" +
				"[" + history.logRepShort() + "]";
		}
	}
	
	@Override
	public String logRepLong() { 
		if (net != null) {
			return 
				super.logRepLong() + " " +
				"Place: " + place.name + " " +
				"Round: " + round + " " +
				"Universe: " + universe;
		} else {
			return logRepShort();
		} 
	}
	
	// restore the transient net and place after deserialization
	@SuppressWarnings("unused")
	private void readObject (ObjectInputStream in) 
			throws IOException, ClassNotFoundException {
		// This calls the default deserialize
		in.defaultReadObject(); 
		// Runs after the default fields are read, because placeName and netName are needed to look
		// up the net and place.
		setNet(NetRegistry.getNet(netName));
	}
	
	public Token copyAt(Place newPlace) {
		// The copy has a null history and keeps this token's round and universe.
		return new Token(net,newPlace,round,universe);
	}
	
}
