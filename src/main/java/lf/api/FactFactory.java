package lf.api;

import cf.api.CyberApplication;

/*
 * creates the application's own Fact subclass for facts posted by CPSLogic
 */

public interface FactFactory {

	public Fact getFact(CyberApplication creator, String tr);

	public Fact getFact(CyberApplication creator, String tr, FactType type);

}
