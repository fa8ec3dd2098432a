package lf.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.sim.SimEngine;

/*
 * class implementing CPS Logic Fact : represents true propositions that do not expire
 */

public class Fact extends ApplicationKnowledge {

	// term identifies the fact
	String term;
	FactType type;

	String robot;

	public String term() {
		return term;
	}

	public String robot() {
		return robot;
	}

	public FactType type() {
		return type;
	}

	public void setrobot(String name) {
		robot = name;
	}

	/* constructors */

	public Fact(CyberApplication creator, String term) {
		// The same infinite value the Goal constructors pass when no time to expire is given.
		super(creator, Double.POSITIVE_INFINITY);
		this.term = term;
		this.type = FactType.Undefined; // default assignment
	}

	public Fact(CyberApplication creator, String term, FactType type) {
		super(creator, Double.POSITIVE_INFINITY);
		this.term = term;
		this.type = type;
	}

	/* two facts are related if they have the same term */

	@Override
	public boolean related(ApplicationKnowledge k) {
		Fact f;
		if (k instanceof Fact) {
			f = (Fact) k;
			return term().equals((f.term()));
		}
		return false;
	}

	/* a fact subsumes another fact with the same term */

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		Fact f;
		if (k instanceof Fact) {
			f = (Fact) k;
			// Compares the exact term text, so any spacing difference makes two facts unrelated.
			if (term().equals((f.term())))
				return true;
			return false;
		}
		return false;
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		Fact f;
		if (k instanceof Fact) {
			f = (Fact) k;
			// Only a strictly older fact with the same term is replaced; with equal creation times
			// neither replaces the other, so update keeps both.
			if (term().equals((f.term())) && f.creationTime() < creationTime())
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "Fact(" + creationTime() + ", " + creator() + ", TR(" + term + ")";
	}

	@Override
	public String logRepLong() {
		return this.toString();
	}

	/* write s to log file */
	public void log(String s) {
		SimEngine.log.println(s);
	}

}
