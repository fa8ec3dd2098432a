/*
 * Transition that keeps retrying itself. When a firing finds its binding enabled, it merges the
 * input tokens' histories and adds this firing. It then executes, gives each new token a history
 * copy ending with that token's creation, posts the tokens as knowledge and calls schedule again.
 * When the binding is not enabled, it posts a FiringEvent after internal_period to check again.
 * The external flag is cleared on the first call, and both branches do the same work.
 */
package cf.app.net.framework;

import java.util.Iterator;

public abstract class PeriodicTransition extends Transition 
{
    boolean external = true;
    double internal_period;

    public PeriodicTransition(Net net, String name, double period) 
    {
	super(net,name);
	this.internal_period = period;
    }

    public boolean fire(Marking b)
    {
	if(external) {
	    external = false;
	    if(this.enabled(b)) {
		History h = new History();				
		Iterator itin = b.iterator();
		while(itin.hasNext()) {
		    Token tok = (Token)itin.next();
		    h.addAll(tok.history); }
		h.add(new Occurrence(this,b,net.time()));
		Iterator it = execute(b).iterator();
		while(it.hasNext()) {
		    Token tok = (Token)it.next();
		    if(tok.history==null) {
			// Each new token gets its own clone, so appending its creation occurrence leaves the
			// other tokens' histories unchanged.
			History hc = (History) h.clone();
			hc.add(new Occurrence(tok));
			tok.history = hc; }
		    net.log("new token "+tok.logRepLong());
		    net.log("history = "+tok.history.logRepShort());
		    net.postKnowledge(tok); }
		firings++;
		schedule(b);
		return true; }
	    else { 
		this.internal_schedule(b);
	    }
	}
	else {
		if(this.enabled(b)) {
			History h = new History();				
			Iterator itin = b.iterator();
			while(itin.hasNext()) {
				Token tok = (Token)itin.next();
				h.addAll(tok.history); }
			h.add(new Occurrence(this,b,net.time()));
			Iterator it = execute(b).iterator();
			while(it.hasNext()) {
				Token tok = (Token)it.next();
				if(tok.history==null) {
					History hc = (History) h.clone();
					hc.add(new Occurrence(tok));
					tok.history = hc; }
				net.log("new token "+tok.logRepLong());
				net.log("history = "+tok.history.logRepShort());
				net.postKnowledge(tok); 
			}
			firings++;
			schedule(b);
			return true;
		}
		else {
			this.internal_schedule(b); 
		}
	}
	
	return false;
    }

	public void internal_schedule(Marking b)
	{
		// Uses internal_period as the delay, unlike schedule, which fire calls after a successful
		// firing.
		net.postEvent(new FiringEvent(net,internal_period,this,b)); 
	}
	
}
