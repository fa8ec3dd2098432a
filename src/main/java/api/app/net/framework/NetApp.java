/*
 * Base for Petri-net applications. initialize schedules an InitEvent after a random delay of up to
 * 5, and its handler posts each token of the subclass's initialMarking as knowledge. Every token
 * received rebuilds the marking from the whole knowledge base, counts it and any violation, then
 * visits transitions in random order and schedules every binding each one reports. A FiringEvent
 * later fires its transition on that binding.
 */
package api.app.net.framework;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberNode;
import api.Dist;

public abstract class NetApp extends Net {

	/**
	 * Counts feed the logged violation ratio; markings is raised before logging, so the divisor is
	 * at least 1.
	 */
	protected int markings=0;
	protected int violations=0;

	public NetApp(CyberNode node)
	{
		super(node);
	}

	public void initialize()
	{
		log("initialization");
		postEvent(new InitEvent(this,Dist.dist.sampleUniform(0.0,5.0)));
	}

	public abstract Marking initialMarking();

	public void handleEvent(ApplicationEvent e)
	{
		if (e instanceof InitEvent) handleInitEvent((InitEvent) e);
		else if (e instanceof FiringEvent) handleFiringEvent((FiringEvent) e);
	}

	public void handleInitEvent(InitEvent e)
	{
		Marking m=initialMarking();
		for (Token tk : m) postKnowledge(tk);
	}

	public void handleFiringEvent(FiringEvent e)
	{
		e.transition().fire(e.binding());
	}

	public void handleKnowledge(ApplicationKnowledge k)
	{
		// take any token that we see
		if (k instanceof Token) handleToken((Token) k);
	}

	public void handleToken(Token k)
	{
		marking=new Marking(kb());
		markings++;
		log("new marking: "+marking.logRepLong());
		checkViolations();
		log("markings = "+markings+" "+" violations = "+violations+" ("+(((double) violations)/((double) markings))+")");
		checkTransitions();
	}

	public void checkViolations()
	{
		if (violation()) violations++;
	}

	public void checkTransitions()
	{
		// Works on a clone because removeRandom empties the list it draws from, which would empty
		// allTransitions.
		TransitionList tl=(TransitionList)allTransitions.clone();
		while (!tl.isEmpty())
		{
			Transition t=tl.removeRandom();
			log("checking transition "+t.name());
			MarkingList ml=t.bindings();
			while (!ml.isEmpty())
			{
				Marking b=ml.removeRandom();
				log("scheduling transition "+t.name()+" with binding "+b.logRepLong());
				t.schedule(b);
			}
		}
	}

}
