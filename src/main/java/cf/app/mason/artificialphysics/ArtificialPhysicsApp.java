package cf.app.mason.artificialphysics;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionKnowledge;
import cf.common.Engine;

import java.util.Arrays;

public class ArtificialPhysicsApp extends CyberApp implements PositionApplication
{
	
	Position2D pos;
	int numnodes=0;
	String node[] = new String[100];
	double posx[] = new double[100];
	double posy[] = new double[100];
	double velocity_x = 0.0;  // left to right
	double velocity_y = 0.0;  // up to down
	double dx[] = new double[100];
	double dy[] = new double[100];
	int phase = 0;
	
	PhaseTransitionEvent phaseTransitionEvent = null;
	
	public ArtificialPhysicsApp(CyberNode node, Position2D pos, double minX, double minY, double maxX, double maxY)
	{
		super(node);
		System.out.println("Create ArtificialPhysicsApp");
		setBounds(minX, minY, maxX, maxY);
		this.pos = pos;
		pos.addApplication(this);
	}
	
	public double posx()
	{
		return pos.posx();
	}
	
	public double posy()
	{
		return pos.posy();
	}
	
	public void move(double x, double y)
	{
		double dist = Math.sqrt(Math.pow(posx() - x, 2.0) + Math.pow(posy() - y, 2.0));
		if(dist < STEP_THRESHOLD) return;
		System.out.println(name() + "-Move Distance: " + dist);
		pos.move(x, y);
	}
	
	public boolean known(String r) {  // has robot r been seen?
		for(int i=0; i<numnodes; i++) {
			if(node[i].equals(r)) return true;
		}
		return false;
	}
	
	@Override
	public String logRepLong()
	{
		return super.logRepLong() + " Position: " + "(" + posx() + "," + posy() + ")" + " KnownNodes: " + numnodes;
	}
	
	// return distance to node #i
	double distance(int i) {
		double dx = posx() - posx[i];
		double dy = posy() - posy[i];
		return Math.sqrt(dx*dx+dy*dy);
	}
	
	double goal_distance() {
		double dx = goal_x - posx();
		double dy = goal_y - posy();
		return Math.sqrt(dx*dx+dy*dy);
	}
	
	double goal_distance(int i) {
		double dx = goal_x - posx[i];
		double dy = goal_y - posy[i];
		return Math.sqrt(dx*dx+dy*dy);
	}
	
	double goal_distance(double x, double y) {
		double dx = goal_x - posx() - x;
		double dy = goal_y - posy() - y;
		return Math.sqrt(dx*dx+dy*dy);
	}
	
	boolean stable_formation() {
		if(Math.sqrt(velocity_x*velocity_x + velocity_y*velocity_y) > Cstable*R) return false;  // not stable if moving too fast
		int n = 0;
		for(int i=0; i<numnodes; i++) {
			double d = Math.sqrt(dx[i]*dx[i]+dy[i]*dy[i]);   // distance travelled from last check
			if(d < Cstable*R) n++;
		}
		if(n == numnodes) return true;
		else return false;
	}
	
	boolean goal_reached(double x, double y) {
		int n=0;
		double target = Ctarget;
		// adjust allowable failure rate in case of very small numbers of robots
		if ( numnodes == 0) target = Ctarget*4.0/3.0;
		else if ( 1 == numnodes ) target = Ctarget*3.0/4.0;
		
		double d = goal_distance(x,y);   // distance of moving node to destination location
		if(d < target*R) n++;
		for(int i=0; i<numnodes; i++) {
			d = goal_distance(i);
			if(d < target*R) n++;
		}
		if(numnodes <= 6 && n == numnodes+1) return true;
		if(numnodes > 6 && n > 6) return true;     // 7 out of 10 must be ok with goal_reached condition
		else return false;
	}
	
	// are this robot and the members of the formation near the goal?
	
	boolean near_goal() {
		int n=0;
		if (goal_distance() < 1.5*R) n++;
		for(int i=0; i<numnodes; i++) {
			if (goal_distance(i) < Cnear*R) n++;
		}
		if(numnodes <= 6 && n == numnodes+1) return true;   // if I and all neighbors are near
		if(numnodes > 6 && n > 6) return true;              // if at least 7 robots are near
		else return false;
	}
	
	void markComponentOf(int node_index, boolean[] edges, boolean[] same_component) {
		for( int i = 0; i < node_index; i++ ) {
			int edge_index = node_index*(node_index-1)/2 + i;
			if( !same_component[i] && edges[edge_index] ) {
				same_component[i] = true;
				markComponentOf(i, edges, same_component);
			}
		}
		for( int i = node_index+1; i < numnodes; i++ ) {
			int edge_index = i*(i-1)/2 + node_index;
			if( node_index != i && !same_component[i] && edges[edge_index] ) {
				same_component[i] = true;
				markComponentOf(i, edges, same_component);
			}
		}
	}
	
	// is at most half of the formation connected to this robot?
	
	boolean out_of_formation() {
		boolean[] edges = new boolean[numnodes*(numnodes-1)/2];
		boolean[] same_component = new boolean[numnodes];
		
		// check all edges and mark edges connecting vertices within disconnect range
		for( int i = 1; i < numnodes; i++ )
		{
			int start_index = i*(i-1)/2;
			for( int j = 0; j < i; j++ )
			{
				// neighbor within disconnect range
				double dx = posx[j] - posx[i];
				double dy = posy[j] - posy[i];
				double d = Math.sqrt(dx*dx + dy*dy);
				if( d < 1.5 * R )
				{
					edges[start_index + j] = true;
				}
			}
		}
		
		// mark component this vertex belongs to
		for( int j = 0; j < numnodes; j++ )
		{
			// neighbor within disconnect range
			double dx = posx[j] - posx();
			double dy = posy[j] - posy();
			double d = Math.sqrt(dx*dx + dy*dy);
			if( d < 1.5 * R )
			{
				same_component[j] = true;
				markComponentOf(j, edges, same_component);
				break;
			}
		}
		
		// count vertices in my component, including me
		int n = 1;
		for( boolean b : same_component )
			if( b ) n++;
			
			if( (numnodes+1)/2 < n )
			{
				// more than half in component: still in formation
				return false;
			}
		else
		{
			// at most half in component: out of formation
			return true;
		}
	}
	
	@Override
	public void initialize()
	{
		System.out.println("Initialize ArtificialPhysicsApp");
		super.initialize();
		log("initialization");
		postPosition();
		postPhase(this.phase);
		postEvent(new MoveEvent(this, 0.0));
	}
	
	// flags to change the simulation slightly
	final double PHASE_TRANSITION_DELAY = 10.0;
	// if true, switch goals
	final boolean PhaseTransition = true;
	final boolean ForceNormalization = true;
	final boolean GoalForceOnly = true;
	
	final double ERROR_RANGE = 0.0;
	final double STEP_THRESHOLD = 0.85;  // don't bother to move if delta distance < this value
	final double R = 12.0;               // interparticle distance maintained
	final double Fmax = 1.0;             // maximum force
	final double G = (R*R*Fmax)/(2*Math.sqrt(3.0));  // used in the force law
	final double Vmax = 5.0;             // maximum allowed speed
	final double viscosity_coeff = 0.5;  // damping of the velocity near the goal
	
	public double MINX;
	public double MINY;
	public double MAXX;
	public double MAXY;
	
	double goal_x;
	double goal_y;
	
	final double Fgoal = G/(R*R);  // base attraction to goal
	
	double Tpstart;
	final double Tpmin = 100.0;  // time from phase change to when we can try to update again
	final double Tpmax = 1000.0; // time from phase change to skipping to next phase
	final double Cstable = 0.025; // max distance can travel per second
	final double Ctarget = 1.5;    // max distance from target to be near the target
	final double Cnear = 4.5;    // max distance from target to be near the target
	final double Cout = 1.5;     // distance from a node considered disconnected
	
	void ap () {  // virtual physics to move me around
		for(int i=0; i<numnodes; i++) {
			double r = distance(i);    // distance in graph units
			if(r == 0.0) continue;     // same position: no direction to push along
			double force;              // force in graph units
			if(r != 0.0) force = G/(r*r);
			else force = Fmax;
			if(force > Fmax) force = Fmax;
			if(r > 1.5*R) force = 0.0;
			double dx = posx() - posx[i];
			double dy = posy() - posy[i];
			if(r <= R) {
				// too close: push away from the neighbor
				velocity_x += dx*force/r;
				velocity_y += dy*force/r;
			}
			else if(r < 1.5*R) {
				// within range: pull towards the neighbor
				velocity_x -= dx*force/r;
				velocity_y -= dy*force/r;
			}
		}
	}
	
	@Override
	public void handleEvent(ApplicationEvent e)
	{	
		if(e instanceof MoveEvent) {
			handleMoveEvent();
		}
		else if(e instanceof PhaseTransitionEvent){
			handlePhaseTransitionEvent((PhaseTransitionEvent)e);
		}
	}
	
	private void handleMoveEvent () {
		if (numnodes == 0) {    // I am alone, stay in place
			move(posx(), posy());
			postEvent(new MoveEvent(this, pos.minimumDelay()));
			return;
		}
		
		// normalize force toward the goal 
		
		// always move towards the goal
		double goal_dx = goal_x - center_x();   // attraction force always towards the formation's center
		double goal_dy = goal_y - center_y();
		double d = Math.sqrt(goal_dx*goal_dx+goal_dy*goal_dy);
		if(d != 0.0)
		{
			double f = 1.0;
			f = Fgoal + d/(4*R);       // add attraction force towards edges of formation going to goal
			velocity_x = f*goal_dx/d;
			velocity_y = f*goal_dy/d;
		}
		
		// near the goal: apply the formation forces and damp the velocity
		
		if(near_goal()) {
			System.out.println("Formation Force");
			ap();
			velocity_x *= viscosity_coeff;
			velocity_y *= viscosity_coeff;
		}
		
		// go to center of formation to keep in formation
		
		if(out_of_formation()) {  // no longer have at least 1/2 of the others as neighbors
			double formation_dx = center_x() - posx();
			double formation_dy = center_y() - posy();
			double formation_d = Math.sqrt(formation_dx*formation_dx + formation_dy*formation_dy);
			double f = 1.0;
			if(formation_d != 0.0) {
				velocity_x += f*formation_dx/formation_d;
				velocity_y += f*formation_dy/formation_d;
			}
		}
		
		// check velocity and normalize to Vmax
		double velocity = Math.sqrt(velocity_x*velocity_x + velocity_y*velocity_y);   // current speed
		if(velocity > Vmax)                                                           // need to slow down
		{
			// scale down velocity vector, but maintain direction.
			velocity_x *= Vmax/velocity;
			velocity_y *= Vmax/velocity;
		}
		
		// check if phase change conditions are met
		if (time() < Tpstart+Tpmin) {  // it's too soon to try to make a phase change
		}
		else if (time() > Tpstart+Tpmax) {  // waited too long, force a phase change *without attempting global agreement*
			postPhase(phase+1);
		}
		else if (stable_formation() && goal_reached(velocity_x, velocity_y)) {  // goal reached, setup for new phase
			System.out.println("goal reached at time " + time());
			postPhase(phase+1);
		}
		
		// move to new delta location within this time step
		
		double delta_T = pos.minimumDelay();
		move(posx() + velocity_x*delta_T, posy() + velocity_y*delta_T);
		
		// schedule the next move, loop forever
		
		postEvent(new MoveEvent(this, pos.minimumDelay()));
	}
	
	// called after the position device has moved
	@Override
	public void handlePositionUpdate()
	{
		log("new position: ("+ posx() + "," + posy() + ")");
		postPosition();
	}
	
	// change direction
	private void handlePhaseTransitionEvent(PhaseTransitionEvent e)
	{
		System.out.println(Engine.time()+",Handle phaseTransitionEvent!");
		if(e != this.phaseTransitionEvent) {
			System.err.println("PhaseTransitionEvent is odd!");
			System.exit(0);
		}
		System.out.println(pos.name() +"Handle Transition Event!");
		phaseTransitionEvent = null;    // phase used up
		setGoal(e.phase);                    
		postEvent(new MoveEvent(this, 0.0));
	}
	
	void postPosition() {
		System.out.println( "posting position: ("+ posx() + "," + posy() + ")" );
		log( "posting position: ("+ posx() + "," + posy() + ")" );
		System.out.println( "posting position: ("+ posx() + "," + posy() + ")" );
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		postKnowledge(kposition);
	}
	
	void postPhase(int p) { //update phase
		System.out.println( "posting phase: " + p );
		PhaseKnowledge kphase = new PhaseKnowledge(this, PHASE_TRANSITION_DELAY);
		kphase.phase = p;
		postKnowledge(kphase);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew)
	{
		if(knew instanceof PositionKnowledge) handlePosition((PositionKnowledge)knew);
		if(knew instanceof PhaseKnowledge) handlePhase((PhaseKnowledge)knew);
	}
	
	void handlePosition(PositionKnowledge knew)
	{
		log("handling position: ("+ knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
		
		String n = knew.creator();
		if (n == name()) return;   // ignore my own position
		
		if(known(n)) {
			for(int i=0; i<numnodes; i++) {  // robot number i
				if(knew.creator().equals(node[i])) {  // found new position for robot number i
					log("position for known node");
					dx[i] = posx[i] - knew.posx;
					dy[i] = posy[i] - knew.posy;
					posx[i] = knew.posx;   // get new robot position
					posy[i] = knew.posy;
				}
			}
		}
		else {   // this is a new node, never seen before
			log("position for new node");
			if(numnodes == node.length) {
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
	
	// return the center point of the formation
	
	double center_x() {
		double sx = posx();
		for(int i=0; i<numnodes; i++) {
			sx += posx[i];
		}
		return sx/(numnodes+1);
	}
	
	double center_y() {
		double sy = posy();
		for(int i=0; i<numnodes; i++) {
			sy += posy[i];
		}
		return sy/(numnodes+1);
	}
	
	public void setBounds(double minx, double miny, double maxx, double maxy) 
	{
		MINX = minx;
		MINY = miny;
		MAXX = maxx;
		MAXY = maxy;
		goal_x = (MAXX+MINX)/2.0;
		goal_y = (MAXY+MINY)/2.0;
	}
	
	private void setGoal(int phase) {   // set new destination based on the phase
		this.phase = phase;
		Tpstart = time();
		if(!PhaseTransition || phase == 0) return;
		else if (phase % 4 == 1) {
			goal_x = MINX + (MAXX - MINX) * 0.2;
			goal_y = MINY + (MAXY - MINY) * 0.2;
		}
		else if (phase % 4 == 2) {
			goal_x = MINX + (MAXX - MINX) * 0.8;
			goal_y = MINY + (MAXY - MINY) * 0.8;
		}
		else if (phase % 4 == 3) {
			goal_x = MINX + (MAXX - MINX) * 0.8;
			goal_y = MINY + (MAXY - MINY) * 0.2;
		}
		else {
			goal_x = MINX + (MAXX - MINX) * 0.2;
			goal_y = MINY + (MAXY - MINY) * 0.8;
		}
	}
	
	// called whenever we get information from another robot, try to load new nominal phase
	void handlePhase(PhaseKnowledge knew)
	{
		System.out.println("Handle phaseKnowledge");
		setGoal(knew.phase); 
	}	
}
