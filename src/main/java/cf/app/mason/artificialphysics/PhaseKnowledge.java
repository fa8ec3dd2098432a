/*
 * Knowledge item that carries a phase number and the time at which that phase should take effect.
 */
package cf.app.mason.artificialphysics;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;

class PhaseKnowledge extends ApplicationKnowledge
{
	int phase = 0;
	double phaseTransitionTime;
	
	PhaseKnowledge(CyberApplication creator, double phaseTransitionDelay)
	{
		super(creator);
		phaseTransitionTime = Engine.time() + phaseTransitionDelay;
	}
	@Override
	public String logRepLong()
	{ 
		return super.logRepLong() + " Phase " + phase;
	}
	
	@Override
	public boolean replaces(ApplicationKnowledge k)
	{
		PhaseKnowledge pk = (PhaseKnowledge)k;
		
		if(this.phase > pk.phase) return true;
		// A higher phase always wins. For equal phases, the item with the earlier or equal
		// transition time replaces the other.
		if(this.phase == pk.phase && this.phaseTransitionTime <= pk.phaseTransitionTime) return true;
		return false;
	}
}
