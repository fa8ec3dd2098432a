/*
 * Supplies the reasoner with FactKnowledge objects, passing any given fact type through, so facts
 * follow this package's relatedness and replacement rules.
 */
package lf.app.mason.scattering2d;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;
import lf.api.FactType;

public class CPSFactFactory implements FactFactory {

	@Override
	public Fact getFact(CyberApplication creator, String tr) {
		return new FactKnowledge(creator, tr);
	}

	@Override
	public Fact getFact(CyberApplication creator, String tr, FactType type) {
		return new FactKnowledge(creator, tr, type);
	}

}
