/*
 * Each app starts from one random value and spreads an interval of the values it knows, with the
 * names of the nodes that contributed them. Knowledge from others widens min and max and merges
 * names. A new post follows only when the name set grows, so the exchange stops once no new
 * contributor appears.
 */
package api.app.computing;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

/**
 * 
 * data flow interaction app
 *
 */

class ComputingApp extends CyberApp {
		
	double value;
	StringList contrib; // set of contributing node names
	double min; // minimum contributed value
	double max; // maximum contributed value
	
	ComputingApp(CyberNode node) {
		super(node);
		value = Dist.dist.sampleUniform(0.0,1.0);
	}

	@Override
	public void initialize()  {
		log("initialization");
		log("value = "+value);
		contrib = new StringList();
		contrib.addOnce(name());
		// A lone node's interval is its own value, for example [0.2,0.2].
		min = max = value;
		postEvent( 100.0);
	}
	
	@Override
	public void handleEvent()  {
		handleIntervalEvent();
	}
	
	void handleIntervalEvent()  {
		requestInterval();
    }	

	void requestInterval()  {
		log("posting interval = ["+min+","+max+"] from "+contrib.toString());
		IntervalKnowledge kinterval = new IntervalKnowledge(this);
		// The copy keeps later merges into contrib from changing knowledge already posted.
		kinterval.contrib = contrib.copy();
		kinterval.min = min;
		kinterval.max = max;
		postKnowledge(kinterval);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew)  {
		if (knew instanceof IntervalKnowledge) {
			handleInterval((IntervalKnowledge)knew);
		} 
	}
	
	void handleInterval(IntervalKnowledge knew)  {
		log("handling interval = ["+knew.min+","+knew.max+"] from "+knew.contrib.toString());
		// handle contribution
		boolean changed = contrib.addOnce(knew.contrib);
		// handle min
		if (knew.min < min)  min = knew.min;
		// handle max
		if (knew.max > max)  max = knew.max;
		// Only new names trigger a repost: own [0.2,0.2] from A merged with [0.5,0.7] from B gives
		// [0.2,0.7] from A, B, which is posted.
		if (changed) requestInterval();
		
  }
	
}
