package cf.app.net.swarm.common;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;

import java.util.Arrays;
import java.util.Random;

/**
 * Each node scores candidate steps by spacing to known neighbours plus squared distance to the
 * goal, anneals over them, and reports satisfied once a stable formation sits at the goal.
 */
public class SimulatedAnnealingApp extends CyberApp implements PositionApplication, GoalSatisfier 
{
  Position2D pos;

  // Number of nodes known
  int numnodes = 0;

  // Node information
  String[] node = new String[100];
  
  /**
   * The per-node arrays start with 100 entries, indexed 0..numnodes-1, and double when a new
   * sender finds them full.
   */
  double posx[] = new double[100];
  
  double posy[] = new double[100];
 
  double velocity_x = 0.0; 
  
  double velocity_y = 0.0; 

  double dx[] = new double[100];
  											
  double dy[] = new double[100];

  int phase = 0;

  public SimulatedAnnealingApp(CyberNode node, Position2D pos) 
  {
    super(node);
    this.pos = pos;
    pos.addApplication(this);
  }

  public double posx() {return pos.posx();}
 
  public double posy() {return pos.posy();}
 
  public void move(double x, double y) {pos.move(x,y);}

  public boolean known(String r)
  {
    for (int i = 0; i < numnodes; i++)
   	if(node[i].equals(r)) return true;
    return false;
  }

  public String logRepLong() {
    return super.logRepLong() + 
           " Position: " + "(" + posx() + "," + posy() + ")" +
	   " KnownNodes: " + numnodes;
  } 

  double distance(int i)
  {
	double dx = posx() - posx[i];
	double dy = posy() - posy[i];
	return Math.sqrt(dx*dx+dy*dy);
  }

  double distance(int i, double x, double y)
  {
	double dx = posx() + x - posx[i];
	double dy = posy() + y - posy[i];
	return Math.sqrt(dx*dx+dy*dy);
  }

  double goal_distance(int i)
  {
	double dx = goal_x - posx[i];
	double dy = goal_y - posy[i];
	return Math.sqrt(dx*dx+dy*dy);
  }

  double goal_distance(double x, double y)
  {
	double dx = goal_x - posx() - x;
	double dy = goal_y - posy() - y;
	return Math.sqrt(dx*dx+dy*dy);
  }

  boolean stable_formation(double x, double y)
  {
	double d;
	// The node's own step must be under Cstable*R = 2.5, and so must every neighbour's last
	// reported displacement.
	if (Math.sqrt(x*x+y*y) > Cstable*R) return false;
 	int n = 0;
  	for (int i = 0; i < numnodes; i++)
	{
		d = Math.sqrt(dx[i]*dx[i]+dy[i]*dy[i]);		
		if (d < Cstable*R) n++;
	}
	if (n == numnodes) return true;
	return false;
  }

  public boolean goal_reached(double x, double y)
  {
	double d;
 	int n = 0;
	d = goal_distance(x, y);
	if (d < Ctarget*R) n++;
  	for (int i = 0; i < numnodes; i++)
	{
		d = goal_distance(i);		
		if (d < Ctarget*R) n++;
	}
	// Counts self plus neighbours within Ctarget*R = 75 of the goal: with up to six neighbours all
	// must be inside, beyond that any seven suffice.
	if (numnodes <= 6)
	{
		if (n == numnodes+1) return true;
	}
	else
	{
		if (n > 6) return true;
	}
	return false;
  }


//================================================================================================

  public void initialize() 
  {
      super.initialize();
      log("simulated annealing started");
      postPosition();
      postEvent(new SAEvent(this,2.0));
  }

  double R = 50.0; 						// maximum protected distance
  double G = (R*R) / (2.0 * Math.sqrt(3.0));                    // coverage of cell when hexagonal packing
  double R1 = Math.sqrt(G); 						// half cell size - minimum safe distance
  double U1 = 1.0;  							// unity move utility at safe distance

  /**
   * With R = 50: G ≈ 721.7, R1 ≈ 26.9, C1 ≈ 58.0, so C1/R1 - C1/R equals U1; further on, U2 ≈
   * 2.9e-5 and C2 ≈ 1.46e-3.
   */
  double C1 = U1 / ((1.0/R1)-(1.0/R));

  double R2 = 100.0 * R; 						// large distance - back to no influence
  double U2 = G / (R2*R2);  						// force F at Separation distance
  							// = attraction component of potential energy
  double C2 = U2 / ((1.0/R)-(1.0/R2));

  double goal_x = 250.0;                                                  // target position
  double goal_y = 250.0;                                                  // target position

  String place = null;
  double Wgoal = 0.00001; 						// weight to goal
  double Tpstart;
  double Tpmin = 100.0;
  double Tpmax = 1000.0;
  double Cstable = 0.05;                                                  // movement limit (fraction of R) for a stable formation
  double Ctarget = 1.5;                                                   // goal radius (fraction of R)

  double utility(double x, double y) 					// compute relative utility when moving in direction x,y
  {
	double utility;
 	double r;
	double sum = 0.0;
	
	int n = 0;
  	for (int i = 0; i < numnodes; i++)
  	{
	   r = distance(i); // use for watching convergence
	   r = distance(i, x, y);
	   // Bands by distance after the move: linear inside R1, falling from about 1 to 0 between R1
	   // and R, rising from 0 toward C2 out to R2, and constant beyond. Lower is better.
	   if (r <= R1) sum += R1 - r; 
	   else if (r <= R) sum += C1/r - C1/R;   
	   else if (r <= R2) sum += C2/R - C2/r; 
	   else sum += C2; 
	   n++;
	}
  	
	// Averaged over neighbours; handleEvent never calls this with none.
	if (n != 0) utility = sum/n;
	else utility = Double.POSITIVE_INFINITY;

	double goal_dx = posx() - goal_x;
	double goal_dy = posy() - goal_y;

	double goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy); // use for watching convergence
	goal_dx = posx() + x - goal_x;
	goal_dy = posy() + y - goal_y;
	goal_r = Math.sqrt(goal_dx*goal_dx + goal_dy*goal_dy);

	utility += Wgoal*goal_r*goal_r;
	// no check for safe distances, just use R so force will eventually decay
	return utility;
  }

  double cdq = 0.001;                                 // Cool-down quality coefficient
  double beta = 6.0;                                  // Cooling rate coefficient
  double n_max = 100.0;                               // Maximum number of moves per execution
  /**
   * 0.001^(1/100) ≈ 0.9333, so 100 drops take the temperature from about 0.643 to about 0.00064.
   */
  double gamma = Math.pow(cdq, (1.0/n_max));     // Cooling multiplier

  // Maximum X and Y values

  double XMAX = 500.0;
  double YMAX = 500.0;

  boolean satisfied = false;
   
  double satisfied_x = goal_x;
   
  double satisfied_y = goal_y;
 
  public boolean satisfied() {return satisfied; }

  public double satisfied_x() {return satisfied_x; }

  public double satisfied_y() {return satisfied_y; }

  public void set_goal(double x, double y) {goal_x = x; goal_y = y;} 

  public void handleEvent(ApplicationEvent e) 
  {  
    if (e instanceof SAEvent) {  
   
    double Vmax = 5.0;
    double move_x = 0.0;
    double move_y = 0.0;
    double temperature = 0.6434857884865098;
    double best_u = Double.POSITIVE_INFINITY;
    Random generator = new Random(); 
    double range;
    // With no neighbours there is nothing to score, so the node stays put and retries 2.0 time
    // units later.
    if (numnodes == 0) 
    {
        move(posx(),posy());
        postEvent(new SAEvent(this,2.0));
        return;	
    }
    for (int nn=1; ; nn++) 
    {
 	   // Obtain a random x, y velocity within the current range.  

        range = (1000.0 / (1.0 + Math.exp(beta * nn / n_max)));
        // range falls from about 485 at nn=1 to about 2.5 at nn=100, so the Vmax cap binds for
        // most early draws.
        velocity_x = (generator.nextDouble() * 2.0 * range) - range;
        velocity_y = (generator.nextDouble() * 2.0 * range) - range;
           
 	   // Limit the step length to Vmax.
    double velocity = Math.sqrt(velocity_x*velocity_x + velocity_y*velocity_y);
    if (velocity > Vmax) 
    {
    	     velocity_x *= (Vmax/velocity);
      	 velocity_y *= (Vmax/velocity);
    }
        
 	   // Compute the new value of the f(v)
       
    double temp_u = utility(velocity_x, velocity_y); // cost function
        
 	   // Acceptance probability function: a lower f(v) is always selected,
 	   // a higher one with a probability that falls with the temperature.

    if (Math.exp((best_u-temp_u)/temperature) > Math.random()) 
    {
		best_u = temp_u; 
	   	move_x = velocity_x;
	   	move_y = velocity_y;
   	}
       
   	// After 101 candidates the best accepted step is applied; an unstable result clears satisfied,
   	// while a stable one away from the goal leaves it unchanged.
   	if (nn > n_max) 
   	{
 	   if (stable_formation(move_x, move_y))
	   {
	   if (goal_reached(move_x, move_y))
	   {
	// Report the formation at the goal:
      	     System.out.println("\n===================================");
   	     System.out.println(name() +" goal " + goal_x + " " + goal_y + " reached at time " + time());
	     System.out.println("\t" + name() + " " + posx() + " " + posy());
      	     for (int i = 0; i < numnodes; i++) System.out.println("\t" +node[i] + " " + posx[i] + " " + posy[i]);
	     satisfied = true;
  	     satisfied_x = goal_x;
	     satisfied_y = goal_y;
	   }
	   }
	   else {satisfied = false;}
           move(posx()+move_x, posy()+move_y);
           postEvent(new SAEvent(this,2.0));
           return;
   	}
	// Temperature drop.
	temperature *= gamma;
    }

 }}
  
  public void handlePositionUpdate()
  {
    log("new position: " + "(" + posx() + "," + posy() + ")");
    postPosition();
  }

  void postPosition() 
  {
    log("posting position: " + "(" + posx() + "," + posy() + ")");
      PositionKnowledge kposition = new PositionKnowledge(this);
      kposition.posx = posx();
      kposition.posy = posy();
      postKnowledge(kposition);
  } 
  
  public void handleKnowledge(ApplicationKnowledge knew)
  {
    if (knew instanceof PositionKnowledge) 
      handlePosition((PositionKnowledge) knew);
  }

  void handlePosition(PositionKnowledge knew) 
  {
    log("handling position: " + "(" + knew.posx + "," + knew.posy + ")" + 
        " from " + knew.creator());

    String n = knew.creator();

    if (n != name()) 
    {
        if (known(n))
        {
            for (int i = 0; i < numnodes; i++)
            {
                if(knew.creator().equals(node[i]))
                {
                    log("position for known node");
                    // Previous minus new position; stable_formation uses only its magnitude.
                    dx[i] = posx[i]-knew.posx;
                    dy[i] = posy[i]-knew.posy;
                    posx[i] = knew.posx;
                    posy[i] = knew.posy;
                }
            }
        }
        else
        {
            log("position for new node");
            if (numnodes == node.length)
            {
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
