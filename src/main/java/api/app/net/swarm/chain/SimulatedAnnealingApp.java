package api.app.net.swarm.chain;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Position;
import api.PositionApplication;
import api.app.net.swarm.common.GoalSatisfier;

import java.util.Arrays;
import java.util.Random;

public class SimulatedAnnealingApp extends CyberApp implements PositionApplication, GoalSatisfier {

    Position pos;

    // known nodes and their last reported positions
    int numnodes = 0;
    /**
     * Initial capacity of 100 peers; handlePosition doubles these arrays and dx and dy when a new
     * peer finds them full. Only entries 0 to numnodes-1 are valid, and known nodes are never
     * removed.
     */
    String node[] = new String[100];
    double posx[] = new double[100];
    double posy[] = new double[100];

    // velocity
    double velocity_x = 0, velocity_y = 0;

    /**
     * How far peer i moved between its last two reports (previous minus new). It is zero after the
     * peer's first report.
     */
    double dx[] = new double[100];
    double dy[] = new double[100];

    int phase = 0;

    SimulatedAnnealingApp(CyberNode node, Position pos) {
	super(node);
	this.pos = pos;
	pos.addApplication(this);
    }

    public double posx() { return pos.posx(); }
    public double posy() { return pos.posy(); }

    public void move(double x, double y) {
	pos.move(x,y);
    }

    public boolean known(String r) {
	for (int i=0;i<numnodes;i++)
	    if (node[i].equals(r)) return true;
	return false;
    }

    public String logRepLong() {
	return super.logRepLong()
	    + " Position: "
	    + "(" + posx() + "," + posy() + ")"
	    + " KnownNodes: "
	    + (numnodes);
    }


    /**
     * compute distance between this robot and robot i
     */
    double distance(int i) {
	double dx = posx() - posx[i];
	double dy = posy() - posy[i];
	return Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * compute distance between this robot and robot i after
     * this robot moves by (x,y)
     */
    double distance(int i, double x, double y) {
	double dx = posx() + x - posx[i];
	double dy = posy() + y - posy[i];
	return Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * compute distance between robot i and goal
     */
    double goal_distance(int i) {
	double dx = goal_x - posx[i];
	double dy = goal_y - posy[i];
	return Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * compute distance between this robot and goal
     * after this robot moves by (x,y)
     */
    double goal_distance(double x, double y) {
	double dx = goal_x - posx() - x;
	double dy = goal_y - posy() - y;
	return Math.sqrt(dx*dx + dy*dy);
    }

    /**
     * determine if formation is stable
     * (leader and all followers within stability guarantee)
     * after this robot moves by (x,y)
     */
    boolean stable_formation(double x, double y) {
	
	// check leader: i.e., is origin
	double d = Math.sqrt(x*x+y*y);
	// The leader's own step must not exceed Cstable*R = 0.05*50 = 2.5.
	if (d > Cstable*R) return false;

	// check followers
	int n = 0;
	for (int i=0;i<numnodes;i++) {
	    d = Math.sqrt(dx[i]*dx[i]+dy[i]*dy[i]);
	    // Followers must be strictly below 2.5, while the leader still passes at exactly 2.5.
	    if (d < Cstable*R) n++;
	}

	// check they all pass
	if (n == numnodes) return true;
	else return false;
    }

    /**
     * determine if robot has reached goal
     * leader and all followers within target range of goal
     */
    public boolean goal_reached(double x, double y) {
	// n counts this robot as well as its peers. With up to six peers every robot must be in range;
	// with seven or more peers, any seven suffice.
	int n = 0;
	double d = 0;

	// leader: check if origin is within target radius
	d = goal_distance(x,y);
	// The target radius is Ctarget*R = 1.5*50 = 75.
	if (d < Ctarget*R) n++;

	// followers: all must be within target radius
	for (int i=0;i<numnodes;i++) {
	    d = goal_distance(i);
	    if (d < Ctarget*R) n++;
	}

	// all nodes, or more than six of them, must be within range
	if (numnodes <= 6 && n == numnodes+1) {
	    return true;
	} else if (numnodes > 6 && n > 6) {
	    return true;
	}

	return false;
    }

    public void initialize() {
	super.initialize();
	log("simulated annealing started");
	postPosition();
	postEvent(new SAEvent(this,2.0));
    }


    // simulated annealing

    /**
     * utility function
     *  repulsive if r <= R
     *  attractive if R < r <= R2
     */
    double R = 50.0;

    // potential scale
    double G = (R*R) / (2.0*Math.sqrt(3.0));

    // repulsive region: C1/d - C1/R
    double R1 = Math.sqrt(G);
    double U1 = 1.0;
    /**
     * C1 makes the repulsive term equal U1 at r = R1 and zero at r = R. With R1 about 26.9, C1 is
     * about 58.
     */
    double C1 = U1 / (1.0/R1-1.0/R);

    // attractive region: C2/R - C2/d 
    double R2 = 100*R;
    double U2 = G/(R2*R2);
    /**
     * C2 makes the attractive term zero at r = R and U2 at r = R2 = 5000. U2 is about 2.9e-5 and
     * C2 about 1.5e-3.
     */
    double C2 = U2 / (1.0/R - 1.0/R2);

    /**
     * control parameters
     */
    double goal_x = 0.5;
    double goal_y = 0.5;
    String place = null;
    /**
     * The goal pull is Wgoal*r*r, so at r = 400 it adds only 1.6.
     */
    double Wgoal = 0.00001;

    double Tpstart, Tpmin = 100.0, Tpmax = 1000.0;
    double Cstable = 0.05;
    double Ctarget = 1.5;

    /**
     * compute utility of moving by (x,y)
     */
    double utility(double x, double y) {
	// Stays infinite when no peers are known, and adding the goal term does not change that.
	double utility = Double.POSITIVE_INFINITY;

	double sum = 0;
	int n = 0;
	for (int i=0;i<numnodes;i++) {
	    double r = distance(i);
	    r = distance(i,x,y);
	    if (r <= R1)
		sum += R1 - r;
	    else if (r <= R)
		sum += C1/r - C1/R;
	    else if (r <= R2)
		sum += C2/R - C2/r;
	    else
		sum += C2;
	    n++;
	}

	// Averaging keeps the neighbour term independent of how many peers are known.
	if (n != 0) utility = sum/n;

	// add in attraction to goal
	double goal_dx = posx() - goal_x;
	double goal_dy = posy() - goal_y;
	double goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy);

	goal_dx = posx()+x-goal_x;
	goal_dy = posy()+y-goal_y;
	goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy);

	// note: add goal utility to already computed utility
	utility += Wgoal * goal_r * goal_r;

	return utility;
    }

    /**
     * annealing parameters
     */
    double cdq = 0.001;
    double beta = 6.0;
    double n_max = 100.0;
    /**
     * gamma = 0.001^(1/100), about 0.933, so 100 coolings shrink the temperature to 0.001 of its
     * start.
     */
    double gamma = Math.pow(cdq,(1.0/n_max));

    double XMAX = 500.0, YMAX = 500.0;

    boolean satisfied = false;
    /**
     * Field initialisers run in order, so this takes goal_x's initial 0.5, not a later set_goal
     * value.
     */
    double satisfied_x = goal_x;
    double satisfied_y = goal_y;
    public boolean satisfied() { return satisfied; }
    public double satisfied_x() { return satisfied_x; }
    public double satisfied_y() { return satisfied_y; }
    /**
     * Does not clear satisfied. satisfied_x and satisfied_y keep the last goal reached until a new
     * one is reached.
     */
    public void set_goal(double x, double y) { goal_x = x; goal_y = y; }

    /**
     * determine best move (x,y) based on simulated annealing
     */
    public void handleEvent(ApplicationEvent e) {
	if (e instanceof SAEvent) {

	    double velocity;
	    double Vmax = 5.0;
	    double temp_u;
	    double move_x = 0, move_y = 0;
	    double range;
	    double temperature = Tpstart;
	    temperature = 0.6434857884865098;

	    double best_u = Double.POSITIVE_INFINITY;

	    Random generator = new Random();

	    // if no nodes known yet, stay in place and try again later
	    if (numnodes == 0) {
		// With no peers the utility is infinite, so no annealing is tried.
		move(posx(),posy());
		postEvent(new SAEvent(this,2.0));
		return;
	    }

	    // Each pass draws a step within range = 1000/(1+exp(0.06*nn)). That is about 485 at nn = 1
	    // and 2.5 at nn = 100, so the Vmax cap binds early on.
	    for (int nn=1;;nn++) {

		// compute random velocity within a range that shrinks each iteration
		range = (2*XMAX)/(1+Math.exp(beta*nn/n_max));
		velocity_x = generator.nextDouble()*2*range-range;
		velocity_y = generator.nextDouble()*2*range-range;
		velocity = Math.sqrt(velocity_x*velocity_x + velocity_y*velocity_y);

		// cap velocity magnitude
		if (velocity > Vmax) {
		    // Scales the step to magnitude Vmax without changing its direction.
		    velocity_x *= Vmax/velocity;
		    velocity_y *= Vmax/velocity;
		}

		temp_u = utility(velocity_x, velocity_y);

		// Metropolis rule: an improvement is always accepted, and so is the first trial, because
		// best_u starts infinite. A worse trial passes with probability
		// exp(-(temp_u-best_u)/temperature). best_u is the last accepted value, not the lowest
		// seen.
		if (Math.exp((best_u-temp_u)/temperature) > Math.random()) {
		    best_u = temp_u;
		    move_x = velocity_x;
		    move_y = velocity_y;
		}

		// Runs on the 101st trial, then always moves by the accepted step and reschedules, whether
		// or not the formation is stable.
		if (nn > n_max) {
		    if (stable_formation(move_x,move_y)) {
		    	if (goal_reached(move_x,move_y)) {
		    	    System.out.println("\n===================================");
		    	    System.out.println(name() + " goal " + goal_x + " " + goal_y + " reached at time " + time());
		    	    System.out.println("\t" + name() + " " + posx() + " " + posy());
		    	    for (int i=0;i<numnodes;i++) {
			    System.out.println("\t" + node[i] + " " + posx[i] + " " + posy[i]);
		    	    }

			    // Set only when the formation is stable and at the goal. Stable but away from the
			    // goal leaves the flag as it was.
			    satisfied = true;
			    satisfied_x = goal_x;
			    satisfied_y = goal_y;

		    	}
		    } else {
			// indicate not satisfied when not in formation
			satisfied = false;
		    }

			move(posx()+move_x,posy()+move_y);
			postEvent(new SAEvent(this,2.0));
		    return;
		}

		temperature *= gamma;
	    }
	}
    }

    public void handlePositionUpdate() {
	log("new position: " 
	    + "(" + posx() + "," + posy() + ")");
	postPosition();
    }

    void postPosition() {
	log("posting position: " 
	    + "(" + posx() + "," + posy() + ")");
	PositionKnowledge kposition =
	    new PositionKnowledge(this);
	kposition.posx = posx();
	kposition.posy = posy();
	postKnowledge(kposition);
    }

    public void handleKnowledge(ApplicationKnowledge knew) {
	if (knew instanceof PositionKnowledge)
	    handlePosition((PositionKnowledge)knew);
    }

    void handlePosition(PositionKnowledge knew) {
	log("handling position: "
	    + "(" + knew.posx + "," + knew.posy + ")"
	    + " from " + knew.creator());
	String n = knew.creator();

	// ignore self
	if (n == name()) return;

	// see if node is known
	if (known(n)) {
	    for (int i=0;i<numnodes;i++) 
		if (knew.creator().equals(node[i])) {
		    log("position for known node");
		    // Previous minus new position, read before posx and posy are overwritten.
		    dx[i] = posx[i]-knew.posx;
		    dy[i] = posy[i]-knew.posy;
		    posx[i] = knew.posx;
		    posy[i] = knew.posy;
		}
	} else {
	    log("position for new node");
	    if (numnodes == node.length) {
		node = Arrays.copyOf(node, node.length * 2);
		posx = Arrays.copyOf(posx, posx.length * 2);
		posy = Arrays.copyOf(posy, posy.length * 2);
		dx = Arrays.copyOf(dx, dx.length * 2);
		dy = Arrays.copyOf(dy, dy.length * 2);
	    }
	    node[numnodes] = knew.creator();
	    dx[numnodes] = 0;
	    dy[numnodes] = 0;
	    posx[numnodes] = knew.posx;
	    posy[numnodes] = knew.posy;
	    numnodes++;
	}

    }
}
