/*
 * Drives a net as an event-based application. initialize schedules an InitEvent, which posts the
 * tokens of initialMarking as knowledge. Each arriving token rebuilds the marking from the whole
 * knowledge base, counts it and any violation, then schedules every current binding of every
 * transition in random order. FiringEvents later fire those bindings through the transition.
 */
package cf.app.net.framework;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;
import cf.util.Dist;

import java.util.Iterator;

public abstract class NetApp extends Net {

	protected int markings = 0;
	protected int violations = 0;

	public NetApp(CyberNode node) {
		super(node);
	}

	public void initialize() {
		this.log("initialization");
		postEvent(new InitEvent(this,Dist.dist.sampleUniform(0.0, 5.0)));
	}

	public abstract Marking initialMarking();

	public void handleEvent(ApplicationEvent e) {
		if(e instanceof InitEvent)
			handleInitEvent((InitEvent) e);
		else if(e instanceof FiringEvent)
			handleFiringEvent((FiringEvent) e);
	}
	public void handleInitEvent(InitEvent e) {
		Marking m = initialMarking();
		Iterator it = m.iterator();
		while(it.hasNext()) {
			Token tk = (Token)it.next();
			postKnowledge(tk); }
	}
	public void handleFiringEvent(FiringEvent e) {
		e.transition().fire(e.binding()); }

	public void handleKnowledge(ApplicationKnowledge k) {
		if(k instanceof Token)
			handleToken((Token)k);
	}
	public void handleToken(Token k) {
		// The marking is rebuilt from the whole knowledge base rather than updated from k alone.
		marking = new Marking(this.kb());
		this.markings++;
		this.log("new marking: "+marking.logRepLong());
		checkViolations();
		// markings is incremented first, so the ratio never divides by zero; 1 violation in 4
		// markings logs 0.25.
		this.log("markings = "+markings+" "+
				" violations = "+violations+" ("+(((double)violations)/markings)+")");		
		checkTransitions();
	}
	public void checkViolations() {
		if(violation())
			violations++;
	}
	public void checkTransitions() {
		// Works on a clone so that removing transitions does not empty allTransitions.
		TransitionList tl = (TransitionList)allTransitions.clone();
		while(!tl.isEmpty()) {
			Transition t = tl.removeRandom();
			log("checking transition "+t.name());
			MarkingList ml = t.bindings();

			// schedule all firings
			while(!ml.isEmpty()) {
				Marking b = ml.removeRandom();
				log("scheduling transition "+t.name()+" with binding "+b.logRepLong());
				t.schedule(b); }
		}
	}			
}
