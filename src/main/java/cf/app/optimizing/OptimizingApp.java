/*
 * Minimises s squared over the unit interval by random sampling. initialize posts a first event,
 * and each handled event draws a uniform sample, adopts it and posts it as SolutionKnowledge when
 * it beats the best value held, then posts the next event. Solutions arriving from other apps are
 * adopted only when lower and are not posted again, so sample and value hold the lowest pair this
 * app has seen.
 */
package cf.app.optimizing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.util.Dist;

class OptimizingApp extends CyberApp{
	
	/**
	 * Best sample and its value so far, both NaN until the first sample or received solution.
	 */
	double sample, value;
	
	public OptimizingApp(CyberNode node){
		super(node);
		sample = Double.NaN;
		value = Double.NaN;
	}
	
	double value(double s){
		return s * s;
	}
	
	public void initialize(){
		log("initialization");
		postEvent(10);
	}

	public void handleEvent(){
		double s = Dist.dist.sampleUniform(0.0, 1.0);
		double v = value(s);
		log("sampling - value(" + s + ") = " + v);
		if (Double.isNaN(value) || v < value){
			sample = s;
			value = v;
			postSolution(s, v);
		}
		postEvent(1);
	}
	
	void postSolution(double s, double v){
		log("posting solution - value(" + s + ") = " + v);
		SolutionKnowledge ksolution = new SolutionKnowledge(this);
		ksolution.sample = s;
		ksolution.value = v;
		postKnowledge(ksolution);
	}
	
	public void handleKnowledge(ApplicationKnowledge knew){
		if (knew instanceof SolutionKnowledge){
			handleSolution((SolutionKnowledge)knew);
		}
	}

	void handleSolution(SolutionKnowledge knew){
		log("handling solution - value(" + knew.sample + ") = " + knew.value + " from " + knew.creator());
		log("current  solution - value(" + sample + ") = " + value);
		// NaN means nothing has been sampled yet, so a solution received before the first own
		// sample is always adopted.
		if (Double.isNaN(value) || knew.value < value){
			sample = knew.sample;
			value = knew.value;
		} else
			log("ignoring solution - no improvement");
	}
}
