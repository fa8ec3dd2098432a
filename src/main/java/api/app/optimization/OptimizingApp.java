/*
 * Searches randomly between 0 and 1 for the smallest value of s squared, and shares improvements
 * as SolutionKnowledge. Each event draws a sample, and only a value below the best known one is
 * stored and posted. Solutions received from others update the same best sample and value but are
 * not reposted. The first event comes 100 time units after initialization, and later events follow
 * every 0.1 units until time 200.
 */
package api.app.optimization;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.SimEngine;

class OptimizingApp extends CyberApp {
	
	double sample = Double.NaN;
	double value = Double.NaN;

	public OptimizingApp(CyberNode node) {
		super(node);
	}
	
	double value(double s) {
		return s*s;
	}
	
	public void initialize() {
		log("initialization");
		postEvent(100.0);
	}
	
	public void handleEvent() {
		double s = Dist.dist.sampleUniform(0.0,1.0);
		double v = value(s);
		log("sampling - value(" + s + ") = " + v);
		// NaN marks that no value is known yet, so the first sample is always accepted.
		if (Double.isNaN(value) || v < value) {
			sample = s;
			value = v;
			postSolution(s,v);
		}
		
		if (SimEngine.time() < 200.0) {
			postEvent(0.1);
		}
	}
	
	void postSolution(double s,double v) {
		log("posting solution - value(" + s + ") = " + v);
		SolutionKnowledge ksolution = new SolutionKnowledge(this);
		ksolution.sample = s;
		ksolution.value = v;
		postKnowledge(ksolution);
	}
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof SolutionKnowledge) { //solution knowledge
			handleSolution((SolutionKnowledge) knew);
		}
	}
	
	void handleSolution(SolutionKnowledge knew) {
		log("handling solution - value(" + knew.sample + ") = " + knew.value + " from " + knew.creator());
		if (Double.isNaN(value) || knew.value < value) {
			sample = knew.sample;
			value = knew.value;
		} else {
			log("ignoring solution - no improvement");
		}
	}
}
