package cf.app.net.example;

import cf.app.net.framework.Marking;
import cf.app.net.framework.Net;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;
import cf.util.Dist;

/**
 * Draws a new uniform sample on every firing and puts a token with it in the output place only
 * when its objective value is lower than the input token's.
 */
class OptimizingTransition extends Transition {

	OptimizingTransition(Net net, String name) {
		super(net,name);
	}

	public Marking execute(Marking m) {
		double sample = Dist.dist.sampleUniform(0.0,1.0);
		Place pout = postset.get(0);
		OptimizingToken input = (OptimizingToken)m.get(0);
		Marking r = new Marking();
		if (Objective.value(sample) < Objective.value(input.sample))
			r.add(new OptimizingToken(net,pout,input.round(),input.universe(),sample));
		return r;
	}
}
