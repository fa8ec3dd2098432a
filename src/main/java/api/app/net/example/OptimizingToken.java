/*
 * Token carrying a sampled value that competes with other tokens in the same place. replaces is
 * true when this token's Objective.value is lower than the other's, for example 0.2 against 0.5.
 * Copies keep round, universe and sample.
 */
package api.app.net.example;

import api.ApplicationKnowledge;
import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

class OptimizingToken extends Token
{

	double sample;

	OptimizingToken(CyberApplication creator,Place place,int round,double universe,double sample)
	{
		super(creator,place,round,universe);
		this.sample=sample;
	}

	public boolean replaces(ApplicationKnowledge k)
	{
		OptimizingToken otok=(OptimizingToken) k;
		if (place.equals(otok.place) && Objective.value(sample)<Objective.value(otok.sample)) return true;
		return false;
	}

	public Token copyAt(Place newPlace)
	{
		return new OptimizingToken(net,newPlace,round,universe,sample);
	}

	public String logRepShort()
	{
		return super.logRepShort()+"("+sample+")";
	}

	public String logRepLong()
	{
		return super.logRepLong()+" Sample: "+sample;
	}

}
