/*
 * Token for MutexNet; two tokens conflict when both sit in the net's critical place C, and copyAt
 * moves a token to another place while keeping its round and universe.
 */
package api.app.net.example;

import api.ApplicationKnowledge;
import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

class MutexToken extends Token
{

	MutexToken(CyberApplication creator,Place place,int round,double universe)
	{
		super(creator,place,round,universe);
	}

	public String logRepShort()
	{
		return place.name()+"["+creationTime()+","+round+","+universe+"]";
	}

	public String logRepLong()
	{
		return super.logRepLong();
	}

	public boolean violation(ApplicationKnowledge k)
	{
		MutexToken tk=(MutexToken) k;
		MutexNet n=(MutexNet) place.net();
		if (place.equals(n.C) && tk.place.equals(n.C)) return true;
		return false;
	}

	public Token copyAt(Place newPlace)
	{
		return new MutexToken(net,newPlace,round,universe);
	}

}
