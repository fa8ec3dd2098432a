package api.app.net.swarm.alt;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Position;
import api.PositionApplication;
import api.app.net.swarm.common.GoalSatisfier;

import java.util.Arrays;
import java.util.Random;

/**
 * An application moving a robot towards a goal in formation with other
 * robots by simulated annealing, based on the positions the robots
 * exchange as knowledge.
 */

public class SimulatedAnnealingApp extends CyberApp implements PositionApplication, GoalSatisfier {

    // the current position accessor,
    // which is handed by the simulated positioning device
    // loosely coupled via PositionApplication
    // to the surrounding Node
    Position pos;
    
    // number of known nodes (excluding 'this')
    int numnodes=0;

    /**
     * Initial capacity is 100 other nodes; handlePosition doubles the node, posx, posy, dx and dy
     * arrays when a new node finds them full. These arrays share the index i.
     */
    String node[] = new String[100];
    // positions of nodes
    double posx[] = new double[100];
    double posy[] = new double[100];

    double velocity_x = 0;
    double velocity_y = 0;

    // position changes of nodes since their last update
    double dx[]   = new double[100];
    /**
     * Stored as old minus new position, so the sign is reversed; stable_formation uses only the
     * magnitude.
     */
    double dy[]   = new double[100];

    // current phase
    int phase = 0;

    // constructor
    SimulatedAnnealingApp(CyberNode node, Position pos) {
	super(node);
	this.pos = pos;
	pos.addApplication(this);
    }

    // interface to pos accessor
    public double posx() {
	return pos.posx();
    }
    public double posy() {
	return pos.posy();
    }
    public void move(double x, double y) {
	pos.move(x,y);
    }
    
    // is node r known?
    public boolean known(String r) {
	for (int i=0;i<numnodes;i++)
	    if (node[i].equals(r)) return true;
	return false;
    }
    
    // printing
    public String logRepLong() {
	return super.logRepLong()+
	    " Position: "+"("+posx()+","+posy()+")"+
	    " KnownNodes: "+numnodes;
    }
    
    double distance(int i) {
	double dx = posx() - posx[i];
	double dy = posy() - posy[i];
	return Math.sqrt( dx*dx+dy*dy );
    }

    double distance(int i, double x, double y) {
	// Distance to node i after this node moves by (x, y).
	double dx = posx() + x - posx[i];
	double dy = posy() + y - posy[i];
	return Math.sqrt( dx*dx+dy*dy );
    }
    
    double goal_distance(int i) {
	double dx = goal_x - posx[i];
	double dy = goal_y - posy[i];
	return Math.sqrt( dx*dx+dy*dy );
    }
    
    double goal_distance(double x, double y) {
	double dx = goal_x - posx() - x;
	double dy = goal_y - posy() - y;
	return Math.sqrt( dx*dx+dy*dy );
    }
    
    boolean stable_formation(double x, double y) {
	// check for the own move and all nodes whether their positions
	// have changed less than Cstable*R 
	if (Math.sqrt(x*x + y*y) > Cstable*R)
	    return false;
	int n = 0;
	for (int i=0;i<numnodes;i++) {
	    double d = Math.sqrt(dx[i]*dx[i]+dy[i]*dy[i]);
	    if (d < Cstable*R) n++;
	}
	if (n == numnodes) return true;
	else return false;
    }
    
    public boolean goal_reached(double x, double y) {
	// count this node and all known nodes
	// that are closer than Ctarget*R to the goal
	int n = 0;
	double d = goal_distance(x, y);
	if (d < Ctarget*R) n++;

	for (int i=0;i<numnodes;i++) {
	    d = goal_distance(i);
	    if (d < Ctarget*R) n++;
	}
	// With up to 6 other nodes, all of them and this one must be within Ctarget*R = 75 of the
	// goal. With more than 6 others, any 7 suffice.
	if ((numnodes <= 6 && n == (numnodes + 1))  ||
	    (numnodes > 6 && n > 6)
	    )  return true;
	else return false;
    }
    
    public void initialize() {

	super.initialize();
	log("simulated annealing started");

        postPosition();

	postEvent(new SAEvent(this,2.0));
    }

    double R = 50;
    /**
     * The field initializers run in order, so R must be set first. G = 2500/(2*sqrt(3)) ≈ 721.7,
     * R1 ≈ 26.87 and C1 ≈ 58.1.
     */
    double G = R * R /(2*Math.sqrt(3));
    double R1 = Math.sqrt(G);
    double U1 = 1;
    double C1 = U1/((1/R1)-(1/R));

    double R2 = 100 * R;
    /**
     * With R2 = 5000, U2 ≈ 2.887e-5 and C2 ≈ 1.46e-3.
     */
    double U2 = G/(R2 * R2);
    double C2 = U2/((1/R)-(1/R2));

    double goal_x = 0.5;
    double goal_y = 0.5;
    String place = null;

    double Wgoal = 1e-5;

    double Tpstart;
    double Tpmin = 1e+2;
    double Tpmax = 1e+3;

    double Cstable = 0.05;
    double Ctarget = 1.5;

    // function parameters (move, formation)
    // utility function, averaged over all known nodes:
    // U(d) = R1 - d,         0 <= d <= R1
    //      = C1/d - C1/R,    R1 < d <= R
    //      = C2/R - C2/d,    R < d <= R2
    //      = C2,             R2 < d
    double utility(double x, double y) {

        double utility = Double.POSITIVE_INFINITY;
        double sum = 0;
	double r;
	int    n = 0;

	for (int i=0; i<numnodes; i++) {
	    r = distance(i);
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
        // With no nodes the average stays +infinity, but handleEvent returns before calling this
        // when numnodes is 0.
        if (n != 0) utility = sum / n;
	
	// add goal component (squared distance to the goal after displacement)
        double goal_dx = posx() - goal_x;
        double goal_dy = posy() - goal_y;
	
        double goal_r = Math.sqrt(goal_dx * goal_dx + goal_dy * goal_dy);

        goal_dx = posx() + x - goal_x;
        goal_dy = posy() + y - goal_y;
	
        goal_r = Math.sqrt(goal_dx * goal_dx + goal_dy * goal_dy);

        // Goal term after displacement: a distance of 300 adds 1e-5*300*300 = 0.9.
        utility += Wgoal * goal_r * goal_r;

	return utility;
    }
    
    // cooling parameters
    double cdq = 1e-3;
    double beta = 6;
    double n_max = 100;
    /**
     * gamma = 0.001^(1/100) ≈ 0.933, so 100 coolings scale the temperature by 1e-3.
     */
    double gamma = Math.pow(cdq,1/n_max);

    // parameters for probabilistically extending movement amplitude
    double XMAX = 500;
    double YMAX = 500;
    
    boolean satisfied = false;

/** Return whether satisfied flag of goal satisfier is true. */

public boolean satisfied() {return satisfied;}

/** Return satisfied goal's x-coordinate. */

public double satisfied_x () {return satisfied_x;}

/** Return satisfied goal's y-coordinate. */

public double satisfied_y () {return satisfied_y;}

/** Set goal to point (x,y). */

public void set_goal (double x, double y) {
	
    goal_x = x;
    goal_y = y;
}

/**
 * These initializers run after goal_x and goal_y are set, so both start at 0.5 and only change
 * when the goal is reached.
 */
double satisfied_x = goal_x;
double satisfied_y = goal_y;

    public void handleEvent(ApplicationEvent e) {

	// simulated annealing procedure
	if (e instanceof SAEvent) {


	    double Vmax = 5;
	    double range;
	    double delta_u;
	    double prob;
	    double velocity;
	    double temperature = 0.6434857884865098;
	    double best_u = Double.POSITIVE_INFINITY;
	    double temp_u;
	    int nn;
	    double move_x = 0;
	    double move_y = 0;

	    Random generator = new Random();

	    if (numnodes == 0) {
		// no other nodes known yet: stay in place
		move(posx(), posy());
		postEvent(new SAEvent(this,2.0));
		return;
	    }

	    nn=1; //counter, that counts the evaluations while calculating the next move

	    while (true) {
		double n = nn;
		// sample a random move within a range shrinking with the evaluation count
		range = 2 * XMAX;
		// The range shrinks from 1000/(1+e^0.06) ≈ 485 at n=1 to 1000/(1+e^6) ≈ 2.5 at n=100.
		range = range / (1 + Math.exp( beta * n/n_max));
		velocity_x = generator.nextDouble() * (2 * range) - range;
		velocity_y = generator.nextDouble() * (2 * range) - range;
		
		// velocity normalizing if beyond Vmax
		velocity = Math.sqrt(velocity_x * velocity_x + velocity_y * velocity_y);
		// Scaling both components keeps the direction and caps the step length at Vmax = 5.
		if (velocity > Vmax) {
		    velocity_x = velocity_x * (Vmax / velocity);
		    velocity_y = velocity_y * (Vmax / velocity);
		}
		
		temp_u = utility(velocity_x, velocity_y);
		delta_u = best_u - temp_u;
		// On the first pass best_u is infinite, so the sample is always accepted. A lower utility
		// gives prob > 1 and is always accepted, while a worse one is accepted with probability
		// exp(-delta/T).
		prob = Math.exp(delta_u / temperature);
		double rand = Math.random();
		if (prob > rand) {
		    best_u = temp_u;
		    move_x = velocity_x;
		    move_y = velocity_y;
		} 

		// nn starts at 1, so 101 moves are evaluated before a move is taken.
		if (nn > n_max) {
		    if (stable_formation(move_x, move_y)) {
			if (goal_reached(move_x, move_y)) {
			    System.out.println("\n===================================");
			    System.out.println(name()+" goal "+goal_x+" "+goal_y+" reached at time "+ time());
			    System.out.println("\t"+name()+" "+posx()+" "+posy());
			    for (int i = 0; i < numnodes; i++) {
				System.out.println("\t"+node[i]+" "+posx[i]+" "+posy[i]);
			    }
			    satisfied = true; 
			    satisfied_x = goal_x;
			    satisfied_y = goal_y;
			}
		    }
		    else {
			// satisfied is cleared only when the formation is unstable. A stable formation away
			// from the goal leaves the previous value.
			satisfied = false;
		    }
		    
		    // move takes an absolute target, so the displacement is added to the current position.
		    move(posx()+move_x, posy()+move_y);
		    postEvent(new SAEvent(this,2.0));
		    return;
		}

		temperature = temperature * gamma;
		nn++;
	    }
	}
    }
   
    public void handlePositionUpdate() {

	log("new position: ("+posx()+","+posy()+")");
        postPosition();
    }

    void postPosition() {

        log("posting position: ("+posx()+","+posy()+")");

        PositionKnowledge kposition = new PositionKnowledge(this);

        kposition.posx = posx();
        kposition.posy = posy();

        postKnowledge(kposition);
    }


    public void handleKnowledge(ApplicationKnowledge knew) {

	if (knew instanceof PositionKnowledge)
	    handlePosition((PositionKnowledge)knew);
    }

    // position update
    void handlePosition(PositionKnowledge knew) {

	log("handling position: ("+knew.posx+","+knew.posy+")"+" from "+knew.creator());

	String n = knew.creator();
	// The node's own posts are skipped so that it never appears among its known nodes.
	if (!name().equals(n)) {
	    if (known(n)) {
		// known node
		for (int i=0; i<numnodes; i++)
		    if (knew.creator().equals(node[i])) {
			log("position for known node");
			dx[i] = posx[i]-knew.posx;
			dy[i] = posy[i]-knew.posy;
			posx[i] = knew.posx;
			posy[i] = knew.posy;
		    }
	    }
	    else {
		// new node
		log("position for new node");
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
}
