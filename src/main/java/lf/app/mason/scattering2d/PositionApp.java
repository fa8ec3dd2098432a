/*
 * Drives a simulated 2D position device from logic goals. initialize posts the device's starting
 * position as a fact and starts a goal-selection event that reposts itself every
 * PositionGoalSelectionInterval. handleKnowledge stores fresh Move goals for this parent node (or
 * for any robot) and fresh Result and Deliver facts in akb. Each selection event takes the most
 * recently created goal from akb and solves it by moving the device. Device updates are reported
 * back as position facts with rounded coordinates.
 */
package lf.app.mason.scattering2d;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.sim.mason.devices.SimPosition2D;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class PositionApp extends CyberApp implements PositionApplication{
	SimPosition2D position;
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	double PositionGoalSelectionInterval = 1.0;
	
	boolean RandomGoalSelection = true;
	boolean	DynamicGoalWeighting = true;

	public PositionApp(CyberNode parent, SimPosition2D pos) {
		super(parent);
		this.position = pos;
		pos.addApplication(this);
	}


	public void initialize() {
		// The fact has the form position(time,robot,x,y). with time 0.0 and the unrounded device
		// coordinates.
		Fact f = new FactKnowledge(this,
				"position(0.0," + parentname() + ","
						+ position.posx() + ","
						+ position.posy() + ").",
						FactType.Position);
		f.setrobot(parentname());
		postKnowledge(f);
		// handlePositionGoalSelectionEvent posts a new event each time it runs, so this single
		// post starts the periodic loop.
		postEvent(new PositionGoalSelectionEvent(this,PositionGoalSelectionInterval));
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PositionGoalSelectionEvent)
			handlePositionGoalSelectionEvent((PositionGoalSelectionEvent)e);
	}



	class PositionGoalSelectionEvent extends ApplicationEvent {
		public PositionGoalSelectionEvent(PositionApp app,double delay) {
			super(app,delay);
		}
	}



	public void printGoals() {
		System.out.println(name() + " - current position goals ");
		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal)k;
				System.out.println(g.toString());
			}
		}
	}

	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
		String lf1 = selectPositionDeviceGoal(RandomGoalSelection, DynamicGoalWeighting);
		// With no goal in akb, the device is asked to move to the spot it is already at.
		if (lf1 != null) {
			solve(new GoalKnowledge(this,lf1,GoalType.Move));
		} else
			position.move(position.posx(), position.posy());
		// The event is reposted on both branches, so goal selection never stops once started.
		postEvent(new PositionGoalSelectionEvent(this,PositionGoalSelectionInterval));
	}



	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Goal) {
			Goal g = (Goal)k;
			if (g.type() == GoalType.Move) {
				// The logical form ends in '.', which is cut off before parsing it as a Prolog
				// term. Argument 5 is the robot name and may be an unbound variable.
				Struct st = (Struct)Term.createTerm(g.lf().substring(0,g.lf().length()-1));
				String robot = st.getArg(5).toString();
				// A goal naming another robot is dropped. A variable in that slot matches any
				// robot.
				if (!robot.equals(parentname()) && !(st.getArg(5) instanceof Var)) {
					return;
				} 
				if (akb.fresh(g)) {
					akb.update(g);
				}
			}
		} else if (k instanceof Fact) {
			Fact f = (Fact)k;
			if (f.type() == FactType.Result || f.type() == FactType.Deliver) {
				if (akb.fresh(f))
					akb.update(f);
			}
		}
	}


	/**
	 * Arguments 0 to 3 are read only when all four are numbers; otherwise all four keep their
	 * defaults and an error is logged.
	 */
	public void solve(Goal g) {
		if (g.type() == GoalType.Move) {
			double itime = -1.0;
			double stime = -1.0;
			double nd = -1.0;
			double seq = 0.0;
			double deadline = -1.0;
			
			Struct st = (Struct)Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			
			Term arg0 = st.getArg(0);
			Term arg1 = st.getArg(1);
			Term arg2 = st.getArg(2);
			Term arg3 = st.getArg(3);
			
			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber() && arg3.isNumber()) {
				itime = ((alice.tuprolog.Number)arg0).doubleValue();
				stime = ((alice.tuprolog.Number)arg1).doubleValue();
				nd = ((alice.tuprolog.Number)arg2).doubleValue();
				
				seq = ((alice.tuprolog.Number)arg3).doubleValue();
			} else
				log(name() + " - error move(arg0/arg1/arg2/arg3) - " + arg0 + "/" + arg1 + "/" + arg2 + "/" + arg3);
			
			// The deadline comes from argument 4. A binary '+' of two numbers is summed, so 5+3
			// gives 8.0. A plain number is used as it is. Any other non-structure gives infinity,
			// and any other structure is logged and leaves -1.
			Term arg4 = st.getArg(4);
			if (arg4 instanceof Struct) { // END_TIME = START_TIME + DELTA
				Struct ast = (Struct)arg4;
				if (ast.getName().equals("+") && ast.getArity() == 2) {
					Term at1 = ast.getArg(0);
					Term at2 = ast.getArg(1);
					if (at1.isNumber() && at2.isNumber()) {
						deadline = ((alice.tuprolog.Number)at1).doubleValue() + ((alice.tuprolog.Number)at2).doubleValue();
					}
				} else
					log(name() + " - error move(arg4) - " + arg4);
			} else if (arg4.isNumber()) {
				deadline = ((alice.tuprolog.Number)arg4).doubleValue();
			} else {
				deadline = Double.POSITIVE_INFINITY;
			}
			

			Term arg5 = st.getArg(5);
			String who = arg5.toString();
			
			Term arg6 = st.getArg(6);
			Term arg7 = st.getArg(7);
			
			// Arguments 6 and 7 are cast straight to Number, so they must be numeric terms.
			double x = ((alice.tuprolog.Number)arg6).doubleValue();
			double y = ((alice.tuprolog.Number)arg7).doubleValue();

			if (who.equals(parentname()) || (arg5 instanceof Var) ) {
				double delay = 1.0;
				double theta = Math.random() * 360.0;
				System.out.println("Cyber Move - " + name() + " move to (" + x + "," + y + ") at " + time());
				// The target is pushed one unit further out along the line from the origin: (3,4)
				// has dis 5 and moves to (3.6,4.8). A target at the origin is used as it is, which
				// avoids dividing by zero.
				double dis = Math.sqrt(x*x+y*y);
				if (dis > 0.0)
					position.move(x + (x / dis), y + (y / dis));
				else
					position.move(x, y);
			}
		}
	}




	public void handlePositionUpdate() {
		// Coordinates are rounded to whole numbers and kept as doubles, so 12.6 becomes 13.0, and
		// the fact is stamped with the current time.
		Fact f = new FactKnowledge(this,
				"position("+ time() + "," + parentname() + "," + (double) Math.round(position.posx())+ "," + (double) Math.round(position.posy()) + ").",
				FactType.Position);
		f.setrobot(position.parentname());
		postKnowledge(f);
	}


	/**
	 * Returns the logical form of the goal with the latest creation time, or null when akb holds
	 * no goal. Because the test is strict, a tie keeps the goal met first.
	 */
	public String selectPositionDeviceGoal(Boolean randomized,Boolean dynamic) {
		int cnt = 0;
		int s_cnt = 0;
		double max_ns = Double.NEGATIVE_INFINITY;
		double ns = 0.0;
		String max_g = null;
		ListIterator<ApplicationKnowledge> li = akb.listIterator();

		double ts = -1;
		String goal = null;
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal ) {
				Goal g = (Goal)k;
				if (ts < g.creationTime()) {
					ts = g.creationTime();
					goal = g.lf();
				}
			}
		}
		return goal;
	}

	boolean positionDeviceCanSolve(String lf,boolean dynamic) {
		// This test must come first, because every "moveto" string also starts with "move".
		if (lf.startsWith("moveto")) {
			return false;
		}
		if ( lf.startsWith("move") ) {
			Struct st = (Struct)Term.createTerm(lf.substring(0,lf.length()-1));
			Term arg5 = st.getArg(5);
			String who = arg5.toString();
			if (who.equals(parentname()) || (arg5 instanceof Var) ) {
			} else
				return false;
			return true;
		}

		return false;
	}


	boolean positionDeviceDestinationReached(String lf) {
		return false;
	}

}
