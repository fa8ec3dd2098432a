/*
 * Token carrying a numeric sample. A token replaces another only when both sit at the same place
 * and its sample scores strictly lower under Objective.value.
 */
package cf.app.net.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.app.net.framework.Place;
import cf.app.net.framework.Token;

class OptimizingToken extends Token {

	private static final long serialVersionUID = 1260806403114969745L;
	double sample;

	OptimizingToken(CyberApplication maker, Place place, int round, double universe, double sample) {
		super(maker,place,round,universe);
		this.sample = sample;
	}

	
	public boolean replaces(ApplicationKnowledge k) {
		OptimizingToken otok = (OptimizingToken)k;
		// Equal objective values do not count as replacing, so on a tie the existing token stands.
		if(this.place.equals(otok.place)
		  &&Objective.value(this.sample)<Objective.value(otok.sample))
			return true;
		else
			return false;
	}

	public String logRepShort() {
		return super.logRepShort()+"("+this.sample+")";
	}
	public String logRepLong() {
		return super.logRepLong()+" Sample: "+this.sample;
	}
	
}
