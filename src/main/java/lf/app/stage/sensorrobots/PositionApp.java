/*
 * Drives a robot's position device from move goals. It reports the device position as position
 * facts at start and on each device update, and stores Move and Interest goals and Result and
 * Deliver facts. Every 2.0 time units it selects a move goal and moves toward its target, stopping
 * the device when none is selected. Selection takes the largest fourth argument, the first
 * candidate, or a random solvable goal.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.devices.SimPositionStage;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class PositionApp extends CyberApp implements PositionApplication {

	Position 	 		 position;
	private JavaStageCtrl ctrl;

	public AppKnowledgeBase akb = new AppKnowledgeBase();
	
	double PositionGoalSelectionInterval;
	boolean RandomGoalSelection;
	boolean DynamicGoalWeighting;

	public PositionApp(CyberNode node, Position position) {
		super(node);
		
		PositionGoalSelectionInterval = 2.0;
		// All goals or partial goals get from knowledge, at PositionGoalSelectionInterval
		RandomGoalSelection 	= true;	     
		DynamicGoalWeighting	= true;		 // utility selection as base
		
		this.position 			= position;

		position.addApplication(this);
		// The cast requires the given device to be a SimPositionStage.
		ctrl = ((SimPositionStage) position).ctrl;
	}

	public void initialize() {
		
		// The start fact uses time 0.0 and raw coordinates, while later updates send rounded ones.
		Fact f = new FactKnowledge(this, "position(0.0,"+parentname()+","+position.posx()+","+position.posy()+").", FactType.Position);
		f.setrobot(parentname());
		postKnowledge(f);
		postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PositionGoalSelectionEvent) 					handlePositionGoalSelectionEvent((PositionGoalSelectionEvent) e);
	}

	class PositionGoalSelectionEvent extends ApplicationEvent {
		public PositionGoalSelectionEvent(PositionApp app, double delay) {
			super(app, delay);
		}
	}

	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
					
		String lf = selectPositionDeviceGoal(RandomGoalSelection, DynamicGoalWeighting);
		
		if (lf != null)
			solve(new GoalKnowledge(this, lf, GoalType.Move));
		else {
			position.stop();
		}
			
		postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		
		if (k instanceof Goal) {
			Goal g = (Goal) k;

			if (g.type() == GoalType.Move || g.type() == GoalType.Interest)
				if (akb.fresh(g))
					akb.update(g);

		} else if (k instanceof Fact) {
			Fact f = (Fact) k;

			if (f.type() == FactType.Result || f.type() == FactType.Deliver)
				if (akb.fresh(f))
					akb.update(f);
		}
	}
	
	public void solve(Goal g) {
		
		if (g.type() == GoalType.Move) {

			double itime = -1, stime = -1, nd = -1, seq = 0, deadline = -1;

			// A move term has eight arguments: four numbers, a deadline, a target robot name and
			// the target x and y. Non-numeric leading arguments are logged and left at their
			// defaults.
			Term t      = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			
		    Struct st   = (Struct) t;
		    
		    Term arg0 = (Term) st.getArg(0);
		    Term arg1 = (Term) st.getArg(1);
		    Term arg2 = (Term) st.getArg(2);
		    Term arg3 = (Term) st.getArg(3);
		    
		    if ( arg0.isNumber() && arg1.isNumber() && arg2.isNumber() && arg3.isNumber()) {
		    	 itime = ((alice.tuprolog.Number)arg0).doubleValue();
		    	 stime = ((alice.tuprolog.Number)arg1).doubleValue();
		    	 nd    = ((alice.tuprolog.Number)arg2).doubleValue();
		    	 seq   = ((alice.tuprolog.Number)arg3).doubleValue();
		    }  
		    else log(name() + " - error move(arg0/arg1/arg2/arg3) - " + arg0 + "/"+arg1 + "/"+arg2 + "/"+arg3);
		    
		    // Example: 10.0+5.0 gives a deadline of 15.0, a plain 12.0 gives 12.0, a variable
		    // gives no deadline, and any other compound term is logged and leaves -1.
		    Term arg4 = (Term) st.getArg(4);
		    
		    // deadline is a number, a sum a+b, or unbounded
		    if (arg4 instanceof Struct) {
		    	Struct ast = (Struct) arg4;
		    	if (ast.getName().equals("+")
		    			&& ast.getArity()==2) {
				   	Term at1 = ast.getArg(0);
			    	Term at2 = ast.getArg(1);
			    	if (at1.isNumber() && at2.isNumber()) 
			    		deadline = ((alice.tuprolog.Number)at1).doubleValue() + ((alice.tuprolog.Number)at2).doubleValue();
		    	} else
		    		log(name() + " - error move(arg4) - " + arg4);
		    }
		 	else if (arg4.isNumber())
				deadline  = ((alice.tuprolog.Number)arg4).doubleValue();
			else
		 		deadline  = java.lang.Double.POSITIVE_INFINITY;
	
		    Term arg5 = (Term) st.getArg(5);
		    
		    String who = arg5.toString();
		    
		    Term arg6 = (Term) st.getArg(6);
		    Term arg7 = (Term) st.getArg(7);
		    
		    // The target coordinates must be numbers or the casts throw.
		    double x = ((alice.tuprolog.Number)arg6).doubleValue();
		    double y = ((alice.tuprolog.Number)arg7).doubleValue(); 

		    if (who.equals(parentname()) || (arg5 instanceof Var)) {

		    	// The goal is skipped unless the deadline lies at least one time unit ahead, e.g.
		    	// with time 9.5 a deadline of 10.0 is skipped.
		    	double delay =1; // so that deadline is not miss
		    	
		    	// A robot whose name begins with robotNode0 never moves; the target counts as
		    	// reached when the rounded position equals it, e.g. 49.6,50.2 matches 50.0,50.0.
		    	if (parentname().substring(0,10).equals("robotNode0"))
		    		return; // remain stopped
		    	else if (deadline < (time()+delay))
		    		return; // finish
		    	else if (Math.round(position.posx()) == x && Math.round(position.posy()) == y)
		    		return; // accomplished
		    	else
		    		position.move(x, y);
		   }
	}
}

	public void handlePositionUpdate() {	
		// Coordinates are rounded to whole numbers kept as doubles, e.g. 12.4 becomes 12.0,
		// matching the rounded comparisons used for reached targets.
		Fact f = new FactKnowledge(this, "position("+time()+","+parentname()+","+(double) Math.round(position.posx())+","+(double) Math.round(position.posy())+").", FactType.Position);
		f.setrobot(position.parentname());
		postKnowledge(f);
    }  
    
/**
 * Candidates are goals this robot can solve or whose target it already occupies. In dynamic mode
 * the solvable goal with the largest fourth argument wins, and reached-only goals score negative
 * infinity, so they are never picked. Without dynamic mode or randomness the first candidate is
 * returned.
 */
public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic) {
	
	int cnt = 0, s_cnt = 0;
	
	double max_ns = Double.NEGATIVE_INFINITY, ns = 0;
	String max_g = null;
	
	ListIterator<ApplicationKnowledge> li = akb.listIterator();
	while (li.hasNext()) {
		ApplicationKnowledge k = li.next();
		if (k instanceof Goal) {
			Goal g = (Goal) k;
			if (positionDeviceCanSolve(g.lf(), dynamic) || positionDeviceDestinationReached(g.lf()) ) {
				if (dynamic == false) {
					if (randomized == false) {
						return g.lf();
					} else if (positionDeviceCanSolve(g.lf(), dynamic))
						cnt++;
				} else {
					Term t      = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
					Struct st   = (Struct) t;

					// pick the goal with the highest arg3
					ns = positionDeviceCanSolve(g.lf(), dynamic) ? ((alice.tuprolog.Number)(st.getArg(3))).doubleValue() : Double.NEGATIVE_INFINITY;
					if (ns > max_ns) 									    {
						max_ns = ns; max_g = g.lf();
					}
				}
			}
		}
	}
	if (dynamic) {
		return max_g;
	}
	
	// Random pick: n is uniform in 0..cnt-1 and the second pass returns the n-th solvable goal
	// counting from zero, e.g. cnt 3 and random 0.5 give n 1, the second solvable goal.
	if (cnt > 0) {
		int n = (int) (cnt * Math.random()); cnt = 0;
		li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal) k;
				if (positionDeviceCanSolve(g.lf(), dynamic)) {
					if (dynamic == false) {
						if (n <= cnt++)
							return g.lf();
					} 
				}
			}
		}
		return null;
	}
	return null;
}

boolean positionDeviceCanSolve(String lf, boolean dynamic) {

	// The moveto test comes first because such forms also start with move; a move goal is solvable
	// when its sixth argument is this robot's name or unbound.
	if (lf.startsWith("moveto"))
		return false;
	else if (lf.startsWith("move")) {
		Struct st 	= (Struct) Term.createTerm(lf.substring(0, lf.length()-1));

		Term arg5 = (Term) st.getArg(5);
	    String who = arg5.toString();
	    
	    if (who.equals(parentname()) || (arg5 instanceof Var)) {
	    	return true;	    	
	    }
	    
		return false;
	}
	
	return false;
}

boolean positionDeviceDestinationReached(String lf) {
	
	if (lf.startsWith("moveto"))
		return false;
	else if (lf.startsWith("move")) {
		
		Struct st = (Struct) Term.createTerm(lf.substring(0, lf.length()-1));

	    Term arg6 = (Term) st.getArg(6);
	    Term arg7 = (Term) st.getArg(7);
	  
	    // Non-numeric targets are logged and count as not reached; otherwise the rounded device
	    // position must equal the target exactly.
	    if (!arg6.isNumber() || !arg7.isNumber()) { log(name() + " - error reached(posx/posy) - " + arg6 + "/"+arg7); return false; }
	    
		if (Math.round(position.posx()) == ((alice.tuprolog.Number)arg6).doubleValue() && Math.round(position.posy()) == ((alice.tuprolog.Number)arg7).doubleValue())
			return true;
		else
			return false;
		
	} else
		return false;
}

}
