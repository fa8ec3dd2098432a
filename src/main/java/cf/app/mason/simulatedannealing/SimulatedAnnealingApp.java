/*
 * Each robot node's app shares its position and a phase number as knowledge, keeps the latest
 * reported position of every other node in parallel tables, and once per time unit picks a step by
 * simulated annealing. handleEvent samples n_max+1 random velocities capped at Vmax, scores each
 * with utility (a pairwise term over known nodes plus a weighted squared distance to the goal) and
 * keeps a lowest-scoring one by a Metropolis test under a cooling temperature. Received phase
 * knowledge picks the goal corner and restarts the phase clock Tpstart. initialize must run first:
 * it posts the position, phase 1 and the first event.
 */
package cf.app.mason.simulatedannealing;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.util.Log;

import java.util.Arrays;
import java.util.Random;

class SimulatedAnnealingApp extends CyberApp implements PositionApplication
{
	
	Position2D pos;
	/**
	 * Count of known other nodes, which is also the next free index in the tables below.
	 */
	int numnodes = 0;
	/**
	 * Known-node tables share index i; numnodes is the next free slot. They start with room for 100
	 * entries and double when a new node finds them full.
	 */
	String node[] = new String[100];
	double posx[] = new double[100];
	double posy[] = new double[100];
	double velocity_x = 0;
	double velocity_y = 0;
	/**
	 * Each known node's change between its last two reports (old minus new); stable_formation
	 * reads these.
	 */
	double dx[] = new double[100];
	double dy[] = new double[100];
	int phase = 0;

	SimulatedAnnealingApp(CyberNode node, Position2D pos)
	{
		super(node);
		this.pos = pos;
		pos.addApplication( this );
	}
	
	public double posx() {return pos.posx();}
	public double posy() {return pos.posy();}
	
	public void move( double x, double y ) {
		pos.move(x, y);
	}

	/**
	 * Linear scan over the first numnodes entries with equals, so it compares name contents.
	 */
	public boolean known(String r)
	{
		for (int i = 0; i < numnodes; i++) {
			if (node[i].equals(r)) return true;
		}
			return false;
	}

	public String logRepLong()
	{
		return super.logRepLong() + 
			" Position: " + "(" + posx() + "," + posy() + ")"+
			" KnownNodes: " + numnodes;
	}
	double distance(int i)
	{
		double dx = posx() - posx[i];
		double dy = posy() - posy[i];
		return Math.sqrt(dx*dx + dy*dy);
	}
	/**
	 * Distance to node i if this node stepped by (x, y).
	 */
	double distance(int i, double x, double y)
	{
		double dx = posx() + x - posx[i];
		double dy = posy() + y - posy[i];
		return Math.sqrt(dx*dx + dy*dy);
	}
	double goal_distance(int i)
	{
		double dx = goal_x - posx[i];
		double dy = goal_y - posy[i];
		return Math.sqrt(dx*dx + dy*dy);
	}
	double goal_distance(double x, double y)
	{
		double dx = goal_x - posx() - x;
		double dy = goal_y - posy() - y;
		return Math.sqrt(dx*dx + dy*dy);
	}
	/**
	 * True only when the proposed step and every known node's last displacement are shorter than
	 * Cstable*R = 0.05*50 = 2.5; with no known nodes only the step is tested.
	 */
	boolean stable_formation(double x, double y)
	{
		if (Math.sqrt(x*x + y*y) > Cstable*R) return false;
		int n = 0;
		for (int i = 0; i < numnodes; ++i) {
			double d = Math.sqrt(dx[i]*dx[i] + dy[i]*dy[i]);
			if (d < Cstable*R) ++n;
		}
		if (n == numnodes) return true; else return false;
	}

	/**
	 * Counts this node after the step plus known nodes within Ctarget*R = 75 of the goal; up to 6
	 * known nodes all must be inside, above 6 at least 7 must be, e.g. 7 of 10 with 9 known.
	 */
	boolean goal_reached(double x, double y)
	{
		int n = 0;
		double d = goal_distance(x, y);
		if (d < Ctarget*R) ++n;
		for (int i = 0; i < numnodes; ++i) {
			d = goal_distance(i);
			if (d < Ctarget*R) ++n;
		}
		if (numnodes <= 6 && n == numnodes+1 || numnodes > 6 && n > 6) {
			return true;
		}
		else {
			return false;
		}
	}

	public void initialize()
	{
		super.initialize();
		log( "initialization" );
		postPosition();
		postPhase(1);
		postEvent(0.0);
	}

	double R = 50;
	/**
	 * G = 2500/(2√3) ≈ 721.7, so R1 ≈ 26.9, C1 ≈ 58 (C1/R1 − C1/R equals U1 = 1), U2 ≈ 2.9e-5 and
	 * C2 ≈ 1.46e-3 (C2/R − C2/R2 equals U2).
	 */
	double G = R*R/(2.0*Math.sqrt(3.0));
	double R1 = Math.sqrt(G);
	double U1 = 1.0;
	double C1 = U1/(1.0/R1-1.0/R);
	double R2 = 100*R;
	double U2 = G/(R2*R2);
	double C2 = U2/(1.0/R-1.0/R2);

	double goal_x = 250.0;
	double goal_y = 250.0;
	double Wgoal = 0.00001;
	/**
	 * Starts at 0 and is reset to the current time by each handlePhase.
	 */
	double Tpstart;
	double Tpmin = 100.0;
	double Tpmax = 1000.0;
	double Cstable = 0.05;
	double Ctarget = 1.5;

	/**
	 * Lower is better: handleEvent keeps the lowest. The pairwise sum is averaged over known
	 * nodes, e.g. a node 10 away after the step adds 26.9 − 10 = 16.9; with no known nodes the
	 * result stays infinite.
	 */
	double utility(double x, double y)
	{
		double utility = Double.POSITIVE_INFINITY;
		double sum = 0.0;
		int n = 0;
		for (int i = 0; i < numnodes; ++i) {
			double r = 0.0;
			r = distance(i);
			r = distance(i, x, y);
			if (r <= R1) sum = sum + (R1 - r);
			else 
			if (r <= R) sum = sum + (C1/r - C1/R);
			else
			if (r <= R2) sum = sum + (C2/R - C2/r);
			else
			sum = sum + C2;
			++n;
		}
		if (n != 0)
		utility = sum/n;

		double goal_dx = posx() - goal_x;
		double goal_dy = posy() - goal_y;
		double goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy);
		goal_dx = posx() + x - goal_x;
		goal_dy = posy() + y - goal_y;
		goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy);
		// Goal pull grows with the square of distance, e.g. 100 units away adds 1e-5*10000 = 0.1.
		utility = utility + Wgoal*goal_r*goal_r;		
		return utility;
	}
	double cdq = 0.001;
	double beta = 6.0;
	double n_max = 100.0;
	/**
	 * 0.001^(1/100) ≈ 0.933, so after 100 samples the temperature has fallen by a factor of 1000.
	 */
	double gamma = Math.pow(cdq, 1.0/n_max);

	public void handleEvent()
	{
		double Vmax = 5.0;
		double move_x = 0.0;
		double move_y = 0.0;
		double temperature = 0.6434857884865098;
		double best_u = Double.POSITIVE_INFINITY;
		Random generator = new Random();
		// With no neighbours known there is nothing to score, so the node only reschedules itself
		// one time unit later.
		if (numnodes == 0) {
			move(posx(), posy());
			postEvent(1.0);
			return;
		}
		double temp_u = 0.0;
		for (int nn = 1; nn <= n_max + 1; ++nn) {
			// Sampling box shrinks from about 485 at nn=1 to about 2.33 at nn=101, so early
			// samples are mostly capped to Vmax and late ones are small.
			double range = 1000.0/(1.0 + Math.exp(beta*nn/n_max));
			velocity_x = generator.nextDouble()*2.0*range - range;
			velocity_y = generator.nextDouble()*2.0*range - range;
			double vv = velocity_x*velocity_x + velocity_y*velocity_y;
			double velocity = Math.sqrt(vv);
			if (velocity > Vmax) {
				velocity_x *= Vmax/velocity;
				velocity_y *= Vmax/velocity;
			}
			temp_u = utility(velocity_x, velocity_y);
		
			// A lower score always passes, since the exponential then exceeds 1; the first sample
			// always passes because best_u starts infinite; a worse one passes with probability
			// exp(−Δ/T).
			if (Math.exp((best_u - temp_u)/temperature) >
				Math.random()) {
					best_u = temp_u;
					move_x = velocity_x;
					move_y = velocity_y;
				}
			temperature *= gamma;

		}
		//path planning stop condition
		if (time() < Tpstart + Tpmin);// phase change condition has not yet been met
		else
			if (time() > Tpstart + Tpmax) {// phase change condition was not met
				// change goal and reset
				postPhase(phase+1);
			}
		else {
			// Checked only between Tpmin and Tpmax after Tpstart; past Tpmax the next phase is
			// posted whether or not the goal was reached.
			if (stable_formation(move_x, move_y) && goal_reached(move_x, move_y)) {// phase change condition was met
				Log.stdout.println( "goal reached at time " + time() );
				// change goal and reset
				postPhase(phase+1);
			}
		}
		// The chosen step is applied even in a tick that posts a new phase.
		move(posx() + move_x, posy() + move_y);
		postEvent(1.0);
		return;
	}

	public void handlePositionUpdate()
	{
		log( "new position: " + "(" + posx() + "," + posy() + ")");
		// Re-posting lets peers refresh their table entry for this node.
		postPosition();
	}
	
	void postPosition()
	{
		log( "posting position: " + "(" + posx() + "," + posy() + ")");
		PositionKnowledge kposition = null;;
		kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		postKnowledge(kposition);
	}

	void postPhase(int p)
	{
		Log.stdout.println( "posting phase: " + p );
		PhaseKnowledge kphase = null;;
		kphase = new PhaseKnowledge(this);
		kphase.phase = p;
		postKnowledge(kphase);
	}

	public void handleKnowledge(ApplicationKnowledge knew)
	{
		if (knew instanceof PositionKnowledge)
			handlePosition( (PositionKnowledge)knew );
		if (knew instanceof PhaseKnowledge)
			handlePhase( (PhaseKnowledge)knew );
	}
	
	void handlePosition(PositionKnowledge knew)
	{
		log( "handling position: " + "(" + knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
		String n = knew.creator();
		if (n != name())
		{
			if (known(n)) {;
				for (int i = 0; i < numnodes; i++) {
					if (knew.creator().equals( node[i])) { // update known position
						log("position for known node");
						// Store the change before overwriting the old position.
						dx[i] = posx[i] - knew.posx;
						dy[i] = posy[i] - knew.posy;
						posx[i] = knew.posx;
						posy[i] = knew.posy;
					}
				}
			}
			else	{ // add new node and position to local known table
				log("position for new node");
				// Doubling keeps all five tables the same length, e.g. the 101st new node grows
				// them from 100 to 200.
				if (numnodes == node.length) {
					node = Arrays.copyOf(node, node.length * 2);
					posx = Arrays.copyOf(posx, posx.length * 2);
					posy = Arrays.copyOf(posy, posy.length * 2);
					dx = Arrays.copyOf(dx, dx.length * 2);
					dy = Arrays.copyOf(dy, dy.length * 2);
				}
				node[numnodes] = knew.creator();
				dx[numnodes] = 0.0;
				dy[numnodes] = 0.0;
				posx[numnodes] = knew.posx;
				posy[numnodes] = knew.posy;
				numnodes++;
			}
		}
	}
	
	/**
	 * Goal cycles with phase mod 4: 1 → (100,100), 2 → (400,400), 3 → (400,100), 0 → (100,400).
	 */
	void handlePhase(PhaseKnowledge knew)
	{
		phase = knew.phase;
		Tpstart = time();
		if (phase % 4 == 1) {
			goal_x = 100;
			goal_y = 100;
		}
		else
			if (phase % 4 == 2) {
			goal_x = 400;
			goal_y = 400;
		}
		else
			if (phase % 4 == 3) {
			goal_x = 400;
			goal_y = 100;
		}
		else
		{
			goal_x = 100;
			goal_y = 400;
		}
	}
} // class SimulatedAnnealingApp
