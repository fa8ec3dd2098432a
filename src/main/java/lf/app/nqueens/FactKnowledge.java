/*
 * Package-local Fact subclass whose constructors only pass the application, term string and
 * optional type on to Fact.
 */
package lf.app.nqueens;

import lf.api.Fact;
import lf.api.FactType;

/** representation of knowledge (facts)
 * 
 */
class FactKnowledge extends Fact {
	public FactKnowledge(cf.api.CyberApplication app, String tr){
		super(app,tr);
	}
	
	public FactKnowledge(cf.api.CyberApplication app, String tr, FactType type){
		super(app,tr,type);
	}
	
}
