/*
 * Supplies the logic layer with this package's FactKnowledge objects, so facts carry the
 * sensor-robot ordering rules; the arguments are passed through unchanged.
 */
package lf.app.pn.sensorrobots;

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
