/*
 * A package-private Fact subclass whose constructors pass straight through to Fact.
 */
package lf.app.factorial;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;

class FactKnowledge extends Fact {

	public FactKnowledge(CyberApplication app, String tr) {
		super(app, tr);
	}

	public FactKnowledge(CyberApplication app, String tr, FactType type) {
		super(app, tr, type);
	}

}
