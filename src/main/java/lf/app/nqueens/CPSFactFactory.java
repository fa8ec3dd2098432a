/*
 * Supplies the logic layer with this package's FactKnowledge objects, passing the creator, term
 * string and optional fact type through unchanged.
 */
package lf.app.nqueens;

import lf.api.Fact;

public class CPSFactFactory implements lf.api.FactFactory {

	@Override
	public Fact getFact(cf.api.CyberApplication creator, String tr, lf.api.FactType type){
		return new FactKnowledge(creator, tr,type);
	}

	@Override
	public Fact getFact(cf.api.CyberApplication creator, String tr) {
		return new FactKnowledge(creator, tr);

	}

}
