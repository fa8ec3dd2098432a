/*
 * Token for MutexNet that reports a conflict when both it and another token sit in that net's
 * place C, and that can be re-created at another place keeping its round and universe.
 */
package cf.app.net.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

class MutexToken extends Token {

	private static final long serialVersionUID = 2143666713114841693L;

	MutexToken(CyberApplication creator, Place place, int round, double universe) {
		super(creator,place,round,universe);
	}
	
	public String logRepShort() {
		// Renders as place[creationTime,round,universe], for example C[12.5,0,3.0].
		return place.name()+"["+creationTime()+","+round+","+universe+"]";
	}
	public String logRepLong() {
		return super.logRepLong();
	}

	public boolean violation(ApplicationKnowledge k) {
		MutexToken tk = (MutexToken)k;
		MutexNet n = (MutexNet)this.place.net();
		if(this.place.equals(n.C)&&tk.place.equals(n.C))
			return true;
		else
			return false;
	}
	public Token copyAt(Place newPlace) {
		return new MutexToken(this.net,newPlace,this.round,this.universe);
	}
}
