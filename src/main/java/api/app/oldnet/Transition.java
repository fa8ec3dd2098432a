/*
 * Models a Petri-net transition with input and output places and a delay held within bounds, and
 * adds itself to its net's transition list when created. A binding is a marking with one token per
 * input place: selectBinding takes one token per place from the net's marking, and bindings lists
 * every combination. The enabled method checks that each token of a binding is still present, and
 * fire then posts one new token per output place as knowledge and counts the firing.
 */
package api.app.oldnet;

class Transition {
	Net net;
	String name;
	PlaceList preset;
	PlaceList postset;
	double mindelay = 10.0;
	double maxdelay = 10.0;
	double delay = (mindelay + maxdelay)/2.0;
	int firings = 0;
	int conflicts = 0;

	Transition(Net net,String name) {
		this.net = net;
		this.name = name;
		this.preset = new PlaceList();
		this.postset = new PlaceList();
		net.allTransitions.add(this);
	}

	void setDelayBounds(double dmin,double dmax) {
		this.mindelay = dmin;
		this.maxdelay = dmax;
		this.delay = (mindelay + maxdelay)/2.0;
	}
	
	/**
	 * Clamps the delay into the bounds: with bounds 5 and 15, setDelay(20) stores 15 and
	 * setDelay(3) stores 5.
	 */
	void setDelay(double d) {
		if (d < mindelay) {
			this.delay = mindelay;
		} 
		else if (d > maxdelay) {
			this.delay = maxdelay;
		} 
		else {
			this.delay = d;
		}
	}
	
	void addInput(Place p) {
		preset.add(p);
	}
	
	void addOutput(Place p) {
		postset.add(p);
	}
	
	public boolean equals(Object t) {
		return this.name.equals(((Transition) t).name);
	}

	Marking selectBinding() {
		Marking m = new Marking();
		Token k;
		for (Place p : preset) {
			k = net.marking.selectToken(p);
			if (k == null) return null; // transition is not enabled
			m.add(k);
		}
		return m;
	}

	MarkingList bindings() {
		MarkingList ml = null;
		for (Place p : preset) {
			Marking pm = net.marking.project(p);
			if (pm.isEmpty()) {
				ml = null;
				break;
			}
			if (ml == null) {
				ml = new MarkingList(pm);
			}
			else {
				// Combines the tokens of each input place with the combinations found so far: 2
				// tokens in one place and 3 in another give 6 bindings.
				ml = ml.crossProduct(pm);
			}
		}
		// transition is not enabled OR preset is empty
		if (ml == null) {
			ml = new MarkingList();
		}
		return ml;
	}

	boolean enabled(Marking b) {
		for (Token tok: b) {
			if (!net.marking.contains(tok)) {
				return false;
			}
		}
		return true;
	}

	Marking execute(Marking b) {
		Marking m = new Marking();
		for (Place p : postset) {
			Token tok = new Token(net,p);
			m.add(tok);
		}
		return m;
	}

	boolean fire(Marking b) {
		if (enabled(b)) {
			net.log("firing transition " + name + " with binding " + b.logRepLong());
			for (Token tok: execute(b)) {
				net.log("new token " + tok.logRepLong());
				net.postKnowledge(tok);
			}
			firings++;
			return true;
		} 
		else {
			return false;
		}
	}
}
