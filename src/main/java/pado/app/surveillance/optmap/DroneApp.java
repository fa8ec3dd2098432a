/*
 * Runs one drone in a group that spreads itself over a square grid by shared optimisation. Each
 * drone posts its position as PositionKnowledge, and handlePosition records every peer in parallel
 * arrays. Each new peer posts an event, and handleEvent then rebuilds the grid-cell list in sorted
 * name order and either starts or reconfigures the QueensModule search. When this app's own run
 * ends, the first archived individual is posted as CtrlKnowledge. Every drone that accepts that
 * knowledge flies to the cell listed at its own index in the permutation.
 */
package pado.app.surveillance.optmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.real.drone.Drone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.opt4j.benchmark.drones.QueensModule;
import org.opt4j.core.Individual;
import org.opt4j.core.genotype.PermutationGenotype;

import pado.api.PADOApp;
import pado.api.PADOAppEndKnowledge;
import pado.api.PADOParam;

class DroneApp extends PADOApp implements PositionApplication {
	Drone drone;
	/**
	 * Position of this drone's name in the sorted dronelist, set by find_drones; move uses it to
	 * pick this drone's entry from the genotype.
	 */
	int nodeidx;

    int bsize; // broken to bsize ^2
    double xmax;
    double ymax;
    double zmax;

	/**
	 * Registers this app with both the drone device and the position device.
	 */
	public DroneApp(CyberNode node, Drone drone_dev, int bsize, Position3D pos, double xmax, double ymax, double zmax) {
		super(node);
		drone = (Drone)drone_dev;
		this.bsize = bsize;
		this.xmax = xmax;
		this.ymax = ymax;
		this.zmax = zmax;
		drone.addApplication(this);
		pos.addApplication(this);
	}

	/**
	 * Grid cells of all known drones, in the same sorted order as dronelist; rebuilt on each
	 * event.
	 */
	List<Integer> dronepos = new ArrayList<Integer>();
	/**
	 * Names of known drones, each added once and kept sorted so every drone derives the same
	 * ordering.
	 */
	List<String> dronelist = new ArrayList<String>();
	int numnodes = 0;
	/**
	 * Parallel arrays in which entry i holds the name and last reported coordinates of one node;
	 * only the first numnodes entries are in use, and handlePosition doubles them when full.
	 */
	String[] node = new String[100];
	double[] posx = new double[100];
	double[] posy = new double[100];
	double[] posz = new double[100];

	/**
	 * Last control knowledge this app posted or acted on; it stays null until this app posts its
	 * own result.
	 */
	CtrlKnowledge myctrl;

	QueensModule queen;

	@Override
	public void userModuleInit() {
	        	// The module is built from the current peer table, so its queen count and
	        	// positions reflect whatever numnodes and dronepos hold at this moment, e.g.
	        	// positions "[34, 2]".
	        	queen = new QueensModule();
        	queen.setDecoder(QueensModule.Dec.PERMUTATION);
        	queen.setDimensions(3);
        	queen.setSeed(0);
			queen.setSize(bsize);
			queen.setQueens(numnodes);
			queen.setPosition(dronepos.toString());
			
		modules.add(queen);
	}

	

	@Override
	public void initialize() {

		// Flies to the current position and announces it, so peers learn of this drone before any
		// optimisation starts.
		flyto(posx(), posy(), posz());
		postPosition();
	}

	// collects the grid cells of all known drones in sorted name order and finds this drone's index
	void find_drones() {
			dronepos.clear();
		// The outer loop walks the sorted names and the inner loop finds each name's slot, so
		// dronepos follows sorted name order rather than arrival order.
		for(int i=0;i<numnodes;i++) {
			for(int j=0;j<numnodes;j++) {
				if(dronelist.get(i).equals(node[j])) {
					dronepos.add(convertCoordinate(posx[j],posy[j],posz[j]));
				}
			}
		}
		for(int i=0;i<numnodes;i++) {
			if(dronelist.get(i).equals(name())) {
					nodeidx = i;	
				}
		}
	}

	boolean initialized = false;
	@Override
	public void handleEvent() {
		// The first event starts the optimisation; each later event, raised by a newly seen drone,
		// reconfigures it with the larger drone set.
		find_drones();
		if(initialized) {
			queen.setQueens(numnodes);
			queen.setPosition(dronepos.toString());
			System.out.println(name() + " (nodeidx " + nodeidx + ") reconfig " + numnodes + " drones " + dronepos + " at time " + time());
			// The module is removed and added again so the updated queen count and positions are
			// registered.
			modules.remove(queen);
			modules.add(queen);
			reconfig_pado();
		}
		else {
			initialized = true;
			initialize_pado();
		}

	}

	public void reconfig_pado() {
		reconfig();
	}

	public void initialize_pado() {
		super.initialize();
		// Schedules a kernel event PADOParam.INIT_DELAY after the current time.
		kernelEvent e = new kernelEvent(this, 0.0);
		e.setAbsTime(PADOParam.INIT_DELAY + time());
		postEvent(e);
	}

	@Override
	public void refresh(Individual individual) {
	}

	@Override
	public void handlePositionUpdate() {
		log("new position: (" + posx() + "," + posy() + "," + posz() + ")");
		postPosition();
	}

	void postPosition() {
		log("posting position: (" + posx() + "," + posy() + "," + posz() + ")");
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		kposition.posz = posz();
		postKnowledge(kposition);
	}

    @Override
    public void handleKnowledge(ApplicationKnowledge knew) {
    	if(knew instanceof PositionKnowledge) handlePosition((PositionKnowledge)knew);
    	// Incoming control is acted on only after this app has posted its own, and only if it is
    	// not older than the last accepted one.
    	if(knew instanceof CtrlKnowledge && myctrl != null && knew.creationTime()>=myctrl.creationTime()) {
    		CtrlKnowledge ctrl = (CtrlKnowledge)knew;
			Individual individual = ctrl.individual();
			System.out.println(name() + " handle ctrl " + ((PermutationGenotype) individual.getGenotype()).toString().substring(0,100) + "... from " + ctrl.creator() + " created at " + ctrl.creationTime() + " at " + time());
			move(individual);
			myctrl =ctrl;
    	}

    	if(knew instanceof PADOAppEndKnowledge) {
			PADOAppEndKnowledge end = (PADOAppEndKnowledge)knew;
			// End knowledge from other apps returns here and is not passed to the superclass.
			if(end.id() != id()) return;
			Iterator iterator = archive().iterator();
			if (iterator.hasNext())
			{
				Individual individual = (Individual)iterator.next();
				myctrl = new CtrlKnowledge(this,1.0/0.0,individual);
				postKnowledge(myctrl);
				System.out.println(name() + " post   ctrl " + ((PermutationGenotype) individual.getGenotype()).toString().substring(0,100) + "... at time " + time());
			}
    	}
    	// Position and control knowledge is still passed on to the superclass after local
    	// handling.
    	super.handleKnowledge(knew);
    }
	
	void handlePosition(PositionKnowledge knew) {
		log("handling position: (" + knew.posx + "," + knew.posy + "," + knew.posz + ")"
				+ " from " + knew.creator());
		String n = knew.creator();
				// A known sender only has its coordinates updated; only an unknown sender grows
				// the table and triggers a reconfiguration event.
				if(known(n)) {
					for(int i=0;i<numnodes;i++) {
						if(knew.creator().equals(node[i])) {
							log("position for known node");
							posx[i] = knew.posx;
							posy[i] = knew.posy;
							posz[i] = knew.posz;
						}
					}
				}
				else {
					log("position for new node");
					// Capacity doubles when full, e.g. from 100 to 200 slots, keeping all four
					// arrays the same length.
					if(numnodes >= node.length) {
						int len = node.length * 2;
						node = Arrays.copyOf(node, len);
						posx = Arrays.copyOf(posx, len);
						posy = Arrays.copyOf(posy, len);
						posz = Arrays.copyOf(posz, len);
					}
					node[numnodes] = knew.creator();
					posx[numnodes] = knew.posx;
					posy[numnodes] = knew.posy;
					posz[numnodes] = knew.posz;
					numnodes++;
					dronelist.add(knew.creator());
					// Sorting after each insert keeps indices consistent across drones; the
					// zero-delay event then drives handleEvent.
					Collections.sort(dronelist);
					postEvent(0.0);
				}
	}

	// index of the nearest grid cell centre, row-major over a bsize x bsize grid
	int convertCoordinate(double x, double y, double z) {
		// With xmax 100 and bsize 8 a cell is 12.5 wide; x=30, y=60 give i=1.9, j=4.3, rounded to
		// 2 and 4, so cell 2+4*8=34.
		double xt = xmax/bsize;
		double yt = ymax/bsize;
		double i = (x-xt/2)/xt;
		double j = (y-yt/2)/yt;
		return (int)(Math.floor(i+0.5) + Math.floor(j+0.5)*bsize) ;
	}

	double convertXCoordinate(int pos) {
		// Inverse of convertCoordinate: cell 34 gives column 34%8=2, so x=12.5*2+6.25=31.25.
		int x = pos % bsize;
		double xt = xmax/bsize;
		return xt*x+xt/2;
	}

	double convertYCoordinate(int pos) {
		// Row is pos/bsize, so cell 34 gives row 4 and y=56.25.
		int y = pos / bsize;
		double yt = ymax/bsize;
		return yt*y+yt/2;
	}

	// flies to the grid cell assigned to this drone's index in the genotype
	void move(Individual individual) {
		String target="";
		String g = ((PermutationGenotype) individual.getGenotype()).toString();
		// Takes the text after the first "[" and reads its comma- or space-separated entries,
		// stopping at index nodeidx counted from 0; a shorter list leaves the last entry in
		// target.
		StringTokenizer st = new StringTokenizer(g,"[");
		String g2 = (String)st.nextElement();
		StringTokenizer st2 = new StringTokenizer(g2,", ");
		int i = 0;
		while(st2.hasMoreElements()) {
			target = (String)st2.nextElement();
			if(i == nodeidx) break;
			i++;
		}
		int where = Integer.parseInt(target);
		// Only x and y change; the drone keeps its current altitude.
		flyto(convertXCoordinate(where),convertYCoordinate(where),posz());
	}

	public double posx() {
		return drone.posx();
	}

	public double posy() {
		return drone.posy();
	}

	public double posz() {
		return drone.posz();
	}

	public void flyto(double x, double y, double z) {
		drone.flyto(x,y,z);
	}

	public boolean known(String nodeName) {
		for(int i=0;i<numnodes;i++) {
			if(node[i].equals(nodeName)) return true;
		}
		return false;
	}

}
