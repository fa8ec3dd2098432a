/*
 * Seeds the competition by posting one TaskKnowledge when the event scheduled by initialize fires,
 * with an input sampled uniformly between 0.0 and 1.0.
 */
package api.app.competition;

import api.CyberApp;
import api.CyberNode;
import api.Dist;

/**
 * 
 *         competition app example
 */

class ProductionApp extends CyberApp {
	
	ProductionApp(CyberNode node) {
		super(node);
	}

	@Override
	public void initialize()  {
		log("initialization");
		postEvent( 100.0 );
	}
	
	@Override
	public void handleEvent()  {
		handleInitialTaskEvent();
	}
	
	void handleInitialTaskEvent()  {
  		double i = Dist.dist.sampleUniform(0.0,1.0);
		log("initial task - input = "+i);
		postTask(i);
    }
	
	void postTask(double i)  {
		log("posting task - input = "+i);
		TaskKnowledge ktask = new TaskKnowledge(this);
		// result stays NaN, so a receiving CompetitionApp treats the task as not yet computed.
		ktask.input = i;
		postKnowledge(ktask);
	}
}
