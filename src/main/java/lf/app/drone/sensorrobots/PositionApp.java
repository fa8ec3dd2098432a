/*
 * Drives one robot's position device from shared knowledge: it posts the robot's own position as
 * position facts, stores move and interest goals plus result and deliver facts that arrive, and on
 * a repeating timer picks one move goal to pursue. Each selection tick calls
 * selectPositionDeviceGoal and hands the chosen goal to solve, which parses the move term and
 * commands the device. When nothing is chosen the device is stopped. The tick then reposts itself,
 * so selection runs every PositionGoalSelectionInterval time units for as long as the app lives.
 */
package lf.app.drone.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class PositionApp extends CyberApp implements PositionApplication {

	Position position;

public AppKnowledgeBase akb = new AppKnowledgeBase();

	/**
	 * Delay between goal selections. The two flags are passed as the randomized and dynamic
	 * arguments of selectPositionDeviceGoal; with dynamic set, the random flag has no effect.
	 */
	double PositionGoalSelectionInterval = 2.0;
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;

	public PositionApp(CyberNode cn, Position position) {
		super(cn);
		this.position = position;
		position.addApplication(this);
	}

	public void initialize() {
		// The first position fact carries time 0.0 and the raw, unrounded coordinates, unlike
		// later updates from handlePositionUpdate, which round them.
		Fact f = new FactKnowledge(
				this,
				"position(0.0," + parentname() + "," + position.posx() + ","
						+ position.posy() + ").", FactType.Position);
		f.setrobot(parentname());
		postKnowledge(f);

		// A single post starts the selection loop, since each handler run schedules the next
		// event.
		postEvent(new PositionGoalSelectionEvent(this,
				PositionGoalSelectionInterval));
	}

	// MOBILE DEVICE APPLICATION EVENT HANDLING
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PositionGoalSelectionEvent)
			handlePositionGoalSelectionEvent((PositionGoalSelectionEvent) e);

	}

	class PositionGoalSelectionEvent extends ApplicationEvent {
		public PositionGoalSelectionEvent(PositionApp app, double delay) {
			super(app, delay);
		}
	}

	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
		String lf = selectPositionDeviceGoal(RandomGoalSelection,
				DynamicGoalWeighting);
		// A null selection stops the device, so a robot with no solvable goal halts even in the
		// middle of a move.
		if (lf != null) {
			solve(new GoalKnowledge(this, lf, GoalType.Move));
		}
		else
			position.stop();

		// Rescheduling happens on both branches, so the loop keeps running after a stop.
		postEvent(new PositionGoalSelectionEvent(this,
				PositionGoalSelectionInterval));
	}

	// APPLICATION-SPECIFIC EVENT HANDLING
	public void handleKnowledge(ApplicationKnowledge k) {
		// Handle goal knowledge
		if (k instanceof Goal) {
			Goal g = (Goal) k;
			// Only move and interest goals, and only result and deliver facts, enter the knowledge
			// base, each only when akb.fresh accepts it; position facts and all other types are
			// ignored here.
			if (g.type() == GoalType.Move || g.type() == GoalType.Interest)
				if (akb.fresh(g))
					akb.update(g);
		}
		// Handle fact knowledge
		else if (k instanceof Fact) {
			Fact f = (Fact) k;
			if (f.type() == FactType.Result || f.type() == FactType.Deliver)
				if (akb.fresh(f))
					akb.update(f);
		}
	}

	public void solve(Goal g) {

		// A move term must carry at least eight arguments: numbers itime, stime, nd and seq in 0
		// to 3, the deadline in 4, a robot name or unbound variable in 5, and the target x and y
		// in 6 and 7. Only the deadline, robot and target affect the device.
		if (g.type() == GoalType.Move) {
			double itime = -1;
			double stime = -1;
			double nd = -1;
			double seq = 0;
			double deadline = -1;
			// The last character of the goal string, the terminating period, is cut so tuProlog
			// can parse the term.
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			Struct st = (Struct) t;
			Term arg0 = st.getArg(0);
			Term arg1 = st.getArg(1);
			Term arg2 = st.getArg(2);
			Term arg3 = st.getArg(3);
			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber()
					&& arg3.isNumber()) {
				itime = ((alice.tuprolog.Number) arg0).doubleValue();
				stime = ((alice.tuprolog.Number) arg1).doubleValue();
				nd = ((alice.tuprolog.Number) arg2).doubleValue();
				seq = ((alice.tuprolog.Number) arg3).doubleValue();
			} else {
				log(name()
						+ " - error move(arg0/arg1/arg2/arg3) - "
						+ arg0 + "/" + arg1 + "/" + arg2 + "/" + arg3);
			}
			// A deadline written as a sum is added up, e.g. 10+5 gives 15.0. A plain number is
			// used as is, and any other non-compound term means no deadline (positive infinity). A
			// compound that is not a two-argument sum of numbers leaves the deadline at -1.
			Term arg4 = st.getArg(4);
			if (arg4 instanceof Struct) {
				// deadline given as a sum, e.g. T+D
				Struct ast = (Struct) arg4;
				if (ast.getName().equals("+") && ast.getArity() == 2) {
					Term at1 = ast.getArg(0);
					Term at2 = ast.getArg(1);
					if (at1.isNumber() && at2.isNumber())
						deadline = ((alice.tuprolog.Number) at1).doubleValue()
								+ ((alice.tuprolog.Number) at2).doubleValue();
				} else {
					log(name() + " - error move(arg4) - " + arg4);
				}
			}
			else if (arg4.isNumber())
				deadline = ((alice.tuprolog.Number) arg4).doubleValue();
			else
				deadline = Double.POSITIVE_INFINITY;

			Term arg5 = st.getArg(5);
			String who = arg5.toString();
			Term arg6 = st.getArg(6);
			Term arg7 = st.getArg(7);

			// Arguments 6 and 7 are cast without a type check, so they must be numbers.
			double x = ((alice.tuprolog.Number) arg6).doubleValue();
			double y = ((alice.tuprolog.Number) arg7).doubleValue();

			// An unbound variable in argument 5 means any robot may take the goal.
			if (who.equals(parentname()) || arg5 instanceof Var) {

				double delay = 1.0;

				// robotNode0 nodes never move
				if (parentname().startsWith("robotNode0"))
					return;

				// The goal is dropped when less than one time unit remains. For example, deadline
				// 10.0 at time 9.5 gives 10.0 < 10.5, so there is no move.
				if (deadline < time() + delay)
					return;

				// Already at the destination
				if(Math.round(position.posx())==x && Math.round(position.posy())==y) return;
				
				position.move(x, y);

			}
		}

	}

	/**
	 * Coordinates are rounded to whole numbers and stored as doubles, e.g. 3.6 and 2.4 become 4.0
	 * and 2.0, matching the rounded comparison used for destination checks.
	 */
	public void handlePositionUpdate() {

		Fact f = new FactKnowledge(this, "position(" + time() + ","
				+ parentname() + "," + (double) Math.round(position.posx())
				+ "," + (double) Math.round(position.posy()) + ").",
				FactType.Position);
		f.setrobot(position.parentname());
		postKnowledge(f);
	}

	/**
	 * With dynamic set, every goal is scanned and the solvable one with the largest argument 3
	 * wins. Goals that are reached but not solvable score negative infinity, so the strict
	 * comparison never picks them. Otherwise, without randomization the first goal that is
	 * solvable or reached is returned; with it, solvable goals are counted and a random one is
	 * taken in a second pass.
	 */
	public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic) {
		int cnt = 0;
		int s_cnt = 0;
		double max_ns = Double.NEGATIVE_INFINITY;
		double ns = 0.0;
		String max_g = null;

		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal) k;

				// Skip goals the robot can neither solve
				// nor has already reached
				if (!(positionDeviceCanSolve(g.lf(), dynamic) || positionDeviceDestinationReached(g
						.lf())))
					continue;

				if (!dynamic) {
					if (!randomized)
						return g.lf();
					else if (positionDeviceCanSolve(g.lf(), dynamic))
						cnt++;
				} else {
					// Pick the goal with the highest sequence number
					Term t = Term.createTerm(g.lf().substring(0,
							g.lf().length() - 1));
					Struct st = (Struct) t;

					ns = positionDeviceCanSolve(g.lf(), dynamic) ? ((alice.tuprolog.Number) st.getArg(3)).doubleValue() : Double.NEGATIVE_INFINITY;

					if (ns > max_ns) {
						max_ns = ns;
						max_g = g.lf();
					}
				}
			}
		}
		if (dynamic)
			return max_g;

		if (cnt > 0) {
			// n lies in 0 to cnt-1, and the second pass returns the solvable goal at index n. With
			// three solvable goals and n = 1, the first gives 1 <= 0 (false) and the second gives
			// 1 <= 1, so the second goal is returned.
			int n = (int) (cnt * Math.random());
			cnt = 0;

			li = akb.listIterator();
			while (li.hasNext()) {
				ApplicationKnowledge k = li.next();
				if (k instanceof Goal) {
					Goal g = (Goal) k;
					if (!positionDeviceCanSolve(g.lf(), dynamic))
						continue;
					else if (!dynamic && n <= cnt++)
						return g.lf();
				}
			}
			return null;
		}
		return null;
	}

	boolean positionDeviceCanSolve(String lf, boolean dynamic) {
		// moveto must be rejected first, because it also starts with move.
		if (lf.startsWith("moveto"))
			return false;

		if (lf.startsWith("move")) {
			Struct st = (Struct) Term.createTerm(lf.substring(0,
					lf.length() - 1));
			Term arg5 = st.getArg(5);
			String who = arg5.toString();

			// A goal is solvable only when argument 5 names this robot or is unbound.
			if (who.equals(parentname()) || arg5 instanceof Var) {
				return true;
			}
			return false;
		}
		return false;
	}

	boolean positionDeviceDestinationReached(String lf) {
		if (lf.startsWith("moveto"))
			return false;

		if (lf.startsWith("move")) {
			Struct st = (Struct) Term.createTerm(lf.substring(0,
					lf.length() - 1));

			// Check if the destination has been reached
			boolean destinationReached = false;
			Term arg6 = st.getArg(6);
			Term arg7 = st.getArg(7);

			// A non-number is logged here, and the goal counts as not reached.
			if (!arg6.isNumber() || !arg7.isNumber()) {
				log(name() + " - error reached(posx/posy) - " + arg6 + "/"
						+ arg7);
				return false;
			}

			alice.tuprolog.Number x = (alice.tuprolog.Number) arg6;
			alice.tuprolog.Number y = (alice.tuprolog.Number) arg7;
			// The rounded device position must equal the target exactly. Position (2.4, 4.6)
			// rounds to (2, 5) and matches target 2.0, 5.0.
			if (Math.round(position.posx()) == x.doubleValue()
					&& Math.round(position.posy()) == y.doubleValue())
				destinationReached = true;

			return destinationReached;
		}
		return false;
	}

}
