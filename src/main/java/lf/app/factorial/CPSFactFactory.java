/*
 * Makes the reasoner produce this package's FactKnowledge facts, with or without a FactType.
 */
package lf.app.factorial;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;
import lf.api.FactType;

public class CPSFactFactory implements FactFactory {

	public Fact getFact(CyberApplication parent, String tr) {
		return new FactKnowledge(parent, tr);
	}

	public Fact getFact(CyberApplication parent, String tr, FactType type) {
		return new FactKnowledge(parent, tr, type);
	}

}
