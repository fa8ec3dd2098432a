package api.app.net.framework;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * A class of net tokens, exchanged as knowledge between the apps of a net.
 * A token is located at a place and carries a round count, a universe
 * measure and a history of occurrences. Tokens can be related, subsume
 * each other, be equivalent, or replace each other.  */

public class Token extends ApplicationKnowledge {

    protected Net  net;

    /** Place at which the token is located. */
    protected Place  place;

    /** Token round count. */
    protected int    round=0;
    
    /** Token universe measure. */
    protected double universe=0.0;
    
    /** Token history. */
    public History   history;
    
    /** Create new token. */
    public Token (CyberApplication creator, Place place, int round, double universe) {

        super(creator);
        this.net      = place.net;
        this.place    = place;
        this.round    = round;
        this.universe = universe;
        // The history stays null until Transition.fire attaches one, and logRepShort and
        // replacesPast dereference it, so a token needs a history before either is called.
        this.history  = null;
    }

    /** Get place where the token is located. */
    public Place place () {
        return place;
    }


    /** Get the token's round count. */
    public int round () {
        return round;
    }

    /** Get the token's universe measure. */
    public double universe () {
        return universe;
    }

    /** Set the token's place location. */
    public void setPlace(Place place) {
	this.place = place;
    }

    /** Increment the round count by 1 and start a new history. */
    public void incRound () {
        round++;
        // A new round discards the earlier occurrences, so history comparisons in replacesPast
        // only ever see occurrences from within one round.
        history = new History();
    }

    
    /** Is this knowledge related to k? */
    public boolean related(ApplicationKnowledge k) {
	if (getClass() == k.getClass()) return true;
	return false;
    }
        
    /** Does this knowledge subsume k? */
    public boolean subsumes(ApplicationKnowledge k) {
	// Casts k to Token. Two tokens subsume each other only if they share a creation time and a
	// place; round, universe and history are ignored.
	if (k.creationTime() == creationTime() && place.equals(((Token)k).place))
	    return true;
	return false;
    }

    /** Is this knowledge equivalent to k? */
    public boolean equiv(ApplicationKnowledge k) {
	// The && operators stop at the class check, so subsumes only casts k when it has this token's
	// class.
	if (related(k) && subsumes(k) && k.subsumes(this))
	    return true;
	return false;
    }


    /** Does this knowledge replace k? */
    public boolean replaces(ApplicationKnowledge k) {

	if (replacesPast(k) || replacesAlternative(k)) return true;
        return false;
    }


    /** Is this knowledge a "linear descendant" of k? */
    public boolean replacesPast (ApplicationKnowledge k) {

        Token other = (Token)k;

 	// Round dominates: a round 3 token replaces a round 2 token whatever its universe or history.
 	if (other.round < round)             return true;
	
        if (other.round > round)             return false;

        if (other.universe != universe)      return false;

	// Both comparisons are strict, so an equal-sized or identical history does not replace, and a
	// token never replaces itself this way.
	if (other.history.size() < history.size() && other.history.subset(history))
	    return true;

	return false;
    }


    /** Is token k an "alternative version" of this token? */
    public boolean replacesAlternative (ApplicationKnowledge k) {

        Token other = (Token)k;

        // Universe is checked before round: universe 0.2 replaces universe 0.5 even at a lower
        // round.
        if (other.universe != universe) {
            if (universe < other.universe) return true;
            else return false;
        }

        if (other.round != round) return false;

        // This class's violation returns false, so this check never rejects here.
        if (violation(k)) return false;

        // When both tokens are at net.I, the one created earlier replaces the other.
        if (place.equals(net.I) && other.place.equals(net.I))
            return (creationTime() < other.creationTime());

        Occurrence occ = history.conflicting(other.history);
	Occurrence otherocc = other.history.conflicting(history);

        // the token whose conflicting occurrence happened earlier wins
        if (occ != null && otherocc != null) {
	    // Equal occurrence times give false in both directions, so neither token replaces the
	    // other.
	    if (occ.time < otherocc.time) return true;
	    else return false;
        }

        return false;
    }



    /** Is token k a violating replacement of this token, a byzantine
        failure at the related place into which the violated token
        goes? */
    public boolean violation (ApplicationKnowledge k) {

        return false;
    }

    public String logRepShort () {
        return place.name+"["+creationTime()+","+round+","+universe+"]"+
                "["+history.logRepShort()+"]";
    }

    public String logRepLong () {
        return super.logRepLong()+
            " Place: "+place.name+" Round: "+round+" Universe: "+universe;
    }

    /** Copy token and put it in newPlace. */
    public Token copyAt(Place newPlace) {
	// The copy starts with a null history and gets one when a transition that outputs it fires.
	return new Token(net, newPlace, round, universe);
    }
}
