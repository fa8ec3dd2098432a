/*
 * Knowledge announcing that a PADO app has ended; it carries the app's id (-1 when none is given)
 * and reports its creator, id and creation time as text.
 */
package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

public class PADOAppEndKnowledge extends ApplicationKnowledge{

	int id;
	public int id() { return id; }
	
	PADOAppEndKnowledge(CyberApplication creator){
		super(creator);
		id = -1;
	}
	
	PADOAppEndKnowledge(CyberApplication creator, int id){
		super(creator);
		this.id = id;
	}
	
	@Override
	public String logRepLong(){
		return creator() + " (id:" + id + ") pado app end at time : " + creationTime();
	}
	
	@Override
	public String toString(){
		return logRepLong();
	}

}
