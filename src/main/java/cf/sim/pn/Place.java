/*
 * A Petri-net place holding one token per node entry. A step works on a working copy: begin copies
 * the committed tokens, add, remove and available change or read that copy, and commit publishes
 * it. Each added token gets a delay, and an event posted for that delay reports the token's node
 * back to SimMobility.
 */
package cf.sim.pn;

import cf.common.Event;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

import java.util.ListIterator;

public class Place {
	private int index;
	private String name;
	private PlaceDist dist;
	private double delay;
	private TokenList committedMarking;
	private TokenList uncommittedMarking;
	private SimMobility sm;

	public TokenList marking() { return committedMarking; }
	
	public Place(SimMobility sm, int index, String name, PlaceDist dist, double delay) {
		this.sm = sm;
		this.index = index;
		this.name = name;
		this.committedMarking = new TokenList();
		this.dist = dist;
		this.delay = delay;
	}
	
	public boolean isEmpty() {
		return committedMarking.isEmpty();
	}
	
	public boolean contains(SimNode n) {
		for(Token t: committedMarking) {
			if(t.node() == n)
				return true;
		}
		return false;
	}
	
	public void begin() {
		// Must run before add, remove or available, because uncommittedMarking is null until the
		// first begin.
		uncommittedMarking = new TokenList();
		for(Token t: committedMarking) {
			uncommittedMarking.add(t);
		}
	}

	public void commit() {
		// Publishes the working list itself, not a copy; the next begin starts a new one.
		committedMarking = uncommittedMarking;
	}

	public boolean available(SimNode n) {
		for(Token t: uncommittedMarking) {
			if(t.available() && (t.node() == n))
				return true;
		}
		return false;
	}
	
	public void add(SimNode n) {
		// Det uses the configured delay and Exp samples an exponential with that mean. Any other
		// distribution leaves the delay at 0.
		double actualDelay = 0.0;
		switch(dist) {
		case Det:
			actualDelay = delay; break;
		case Exp:
			actualDelay = SimEngine.dist.sampleExpWithMean(delay); break;
		}
		uncommittedMarking.add(new Token(actualDelay, n));
		SimEngine.add(new TokenAvailableEvent(actualDelay, this, n));
	}
	
	public boolean remove(SimNode n) {
		for(ListIterator<Token> li = uncommittedMarking.listIterator(); li.hasNext();) {
			Token t = li.next();
			// Removes only the first available token for n, so other tokens for the same node
			// stay.
			if(t.available() && (t.node() == n)) {
				li.remove();
				return true;
			}
		}
		return false;
	}
	
	private void handleTokenAvailable(Place p, SimNode n) {
		sm.handleTokenAvailable(p, n);
	}

	public String name() {
		// Places without a name are shown by their index, so index 3 gives "P(3)".
		return name == null ? index+"" : name;
	}
	
	public String logRepShort() {
		return "P(" + name() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}
	
	public String markingToString() {
		return name() + "[" + committedMarking.toString() + "]";
	}

	public void print() {
		SimEngine.rep.println("Place " + logRepShort());
		SimEngine.rep.begin();
		SimEngine.rep.println("Delay: " + Log.precision(2,delay));
		SimEngine.rep.println("Marking: " + (isEmpty() ? "" : markingToString()));
		SimEngine.rep.end();
	}

	private class TokenAvailableEvent extends Event {
		Place p;
		SimNode n;
		TokenAvailableEvent(double delay, Place p, SimNode n) {
			super(delay);
			this.p = p;
			this.n = n;
		}
		public void handle() {
			Place.this.handleTokenAvailable(p, n);
		}
	}
}
