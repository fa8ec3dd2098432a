/*
 * Holds the latest received task and, after a random delay, computes its result itself only if it
 * is still missing, then posts the task back with that result. handleKnowledge sends each
 * TaskKnowledge to handleTask, which overwrites input and result and schedules an event.
 * handleEvent then runs handleComputeEvent on whatever the latest task left in the fields.
 */
package api.app.competition;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

/**
 * 
 * data flow interaction app
 *
 */

class CompetitionApp extends CyberApp {
		
	double input = Double.NaN;
	/**
	 * NaN means no result yet, and a computation happens only while it stays NaN.
	 */
	double result = Double.NaN;
	/**
	 * Set once this app computes; CompetitionSimulation counts these flags across all nodes.
	 */
	boolean computationPerformed = false;
	
	CompetitionApp(CyberNode node) {
		super(node);
	}

	@Override
	public void initialize()  {
	}
	
	@Override
	public void handleEvent()  {
		handleComputeEvent();
	}
	
	void postTask(double input,double result)  {
		log("posting task - input = "+input+" result = "+result);
		TaskKnowledge ktask = new TaskKnowledge(this);
		ktask.input = input;
		ktask.result = result;
		postKnowledge(ktask);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew)  {
		if (knew instanceof TaskKnowledge) {
			handleTask((TaskKnowledge)knew);
		} 
	}
	
	void handleTask(TaskKnowledge knew)  {
		log("handling task - input = "+knew.input+" result = "+knew.result+" from "+knew.creator());
		input = knew.input;
		result = knew.result;
		// wait and then do the computation if result still not available
		postEvent( Dist.dist.sampleUniform(0, 10));
  }
	
	void handleComputeEvent()  {
		log("handling computation event - input = "+input+" result = "+result);
		boolean pending = Double.isNaN(result);
		if (pending) {
			// perform the computation
			double r = input + 1;
			computationPerformed = true;
			log("performing computation - input = "+input+" result = "+r);
			postTask(input,r);
		} else {
			log("no computation - result already available");
		}
    }	

}
