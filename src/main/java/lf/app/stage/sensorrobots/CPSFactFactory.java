/*
 * Turns each fact request into a FactKnowledge built from the creating application and the term
 * text.
 */
package lf.app.stage.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;
import lf.api.FactType;

public class CPSFactFactory implements FactFactory{
	public Fact getFact(CyberApplication creator, String tr) {
		return new FactKnowledge(creator,tr);
	}
	/**
	 * The given FactType is handed on to the FactKnowledge too.
	 */
	public Fact getFact(CyberApplication creator, String tr,FactType type) {
		return new FactKnowledge(creator,tr,type);
	}
}
