package pado.app.mason.surveillance.optmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.sim.drone.Drone;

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

// Problem: move to only certain 2D locations in a 3D space
// Assumptions: (1) same altitude, (2) known boundary 
// Assumption is guaranteed 100% coverage of x,y axis
// to avoid unknown area

class DroneApp extends PADOApp implements PositionApplication{

    /**
     * Each drone gathers every drone's position, maps each to a grid cell index, hands the drone
     * count and cells to QueensModule, and flies to the cell assigned to its own index in the
     * chosen permutation.
     */
    Drone drone;
    int nodeidx;
    int bsize;   // x,y size of grid. move to one of bsize*bsize positions only
    double xmax; // boundary of x,y dimensions
    double ymax;
    double zmax;

    public DroneApp(CyberNode node, Drone drone_dev, int bsize, Position3D pos, double xmax, double ymax, double zmax) {
        super(node);
        drone = drone_dev;
        this.bsize = bsize;
        this.xmax = xmax;
        this.ymax = ymax;
        this.zmax = zmax;
        drone_dev.addApplication(this);
        pos.addApplication(this);
    }

    List<Integer> dronepos = new ArrayList<Integer>();
    List<String> dronelist = new ArrayList<String>();
    int numnodes = 0;
    /**
     * Room for 100 drones at first; handlePosition doubles all four arrays when a new creator
     * finds them full.
     */
    String[] node = new String[100];
    double[] posx = new double[100];
    double[] posy = new double[100];
    double[] posz = new double[100];
    CtrlKnowledge myctrl; //the CtrlKnowledge that is running
    QueensModule queen;
    boolean initialized = false;

    @Override
    public void userModuleInit() {
        queen = new QueensModule();
        queen.setDecoder(QueensModule.Dec.PERMUTATION);
        queen.setDimensions(3);
        queen.setSeed(0);
        queen.setSize(bsize);
        queen.setQueens(numnodes);
        // Passes text such as "[3, 12, 40]", ordered by the sorted dronelist, so position i in a
        // solution belongs to the i-th name.
        queen.setPosition(dronepos.toString());
        modules.add(queen);
    }
    
    @Override
    public void initialize() {
        flyto(posx(), posy(), posz());   // start by flying to my position
        postPosition();
    }

    /**
     * Rebuilds dronepos in dronelist order and finds this drone's index; if its own name is
     * absent, nodeidx keeps its previous value.
     */
    void find_drones() {
        dronepos.clear();
        for(int i=0; i<numnodes; i++)
            for(int j=0; j<numnodes; j++) {
                // node i in the sorted dronelist is node j in node[] array
                if(dronelist.get(i).equals(node[j]))
                    dronepos.add(convertCoordinate(posx[j], posy[j], posz[j]));
            }
        // find idx number of myself
        for(int i=0; i<numnodes; i++)
            if(dronelist.get(i).equals(name()))
                nodeidx = i;
    }
    
    @Override
    public void handleEvent() {
        find_drones();
        // The first event runs the full PADO start-up, and later events only update the existing
        // module.
        if(initialized) { 
            queen.setQueens(numnodes);
            queen.setPosition(dronepos.toString());
            System.out.println(name()+" (nodeidx "+nodeidx+") reconfig "+numnodes+
                    " drones " +dronepos+" at time "+time());        
            modules.remove(queen); modules.add(queen); // make it rebuild the evolutionary algorithm
            reconfig_pado();
        }
        else { // initialize for the first time
            initialized = true;
            initialize_pado();
        }
    }
        
    public void reconfig_pado() {
        reconfig();
    }
    
    public void initialize_pado() {
        // initialize PADO operation
        super.initialize();
        kernelEvent e = new kernelEvent(this, 0);
        e.setAbsTime(PADOParam.INIT_DELAY + time());
        postEvent(e);      
    }
    
    @Override
    public void refresh(Individual i) {
        // implement what this application receives the new best solution during execution
    }    

    @Override
    public void handlePositionUpdate() {
        log("new position: ("+posx()+","+posy()+","+posz()+")");
        postPosition();
    }

    void postPosition() {
        log("posting position: ("+posx()+","+posy()+","+posz()+")");
        
        PositionKnowledge kposition = new PositionKnowledge(this);
        kposition.posx = posx();
        kposition.posy = posy();
        kposition.posz = posz();
        postKnowledge(kposition);
    }

    @Override
    public void handleKnowledge(ApplicationKnowledge knew) {
        
        if(knew instanceof PositionKnowledge) {
            handlePosition((PositionKnowledge)knew);
        }

        // Control is accepted only once this node has posted its own (myctrl set), and only if it
        // is not older; equal creation times are accepted.
        if(knew instanceof CtrlKnowledge && myctrl != null &&
                knew.creationTime() >= myctrl.creationTime()) {
            CtrlKnowledge ctrl = (CtrlKnowledge)knew;
            Individual individual = ctrl.individual();
            // Assumes the genotype text is at least 100 characters; a shorter one throws
            // StringIndexOutOfBoundsException.
            System.out.println(name()+" handle ctrl "+((PermutationGenotype)individual.getGenotype()).
                    toString().substring(0,100) + "... from " + ctrl.creator()+
                    " created at "+ctrl.creationTime()+" at "+time());
            move(individual);
            myctrl = ctrl;
        }

        if(knew instanceof PADOAppEndKnowledge) {
            PADOAppEndKnowledge end = (PADOAppEndKnowledge) knew;
            // End knowledge for another app id returns here, so super.handleKnowledge never sees
            // it.
            if(end.id() != id()) return;

            // post only the first individual of the archive
            Iterator<Individual> iterator = archive().iterator();
            if(iterator.hasNext()) {
                Individual individual = iterator.next();
                myctrl = new CtrlKnowledge(this, Double.POSITIVE_INFINITY, individual);
                postKnowledge(myctrl);
                System.out.println(name()+" post   ctrl "+((PermutationGenotype)individual.getGenotype()).
                        toString().substring(0,100) + "..." + " at time "+time());
            }
        }
        super.handleKnowledge(knew);
    }
    
    void handlePosition(PositionKnowledge knew) {

        log("handling position: ("+knew.posx+","+knew.posy+","+knew.posz+")"+" from "+knew.creator());        
        String n = knew.creator();
        
        // A known node only has its coordinates updated; no reconfiguration event is posted.
        if(known(n)) {
            for(int i=0; i<numnodes; i++) {
                if(knew.creator().equals(node[i])) {  // update node coords
                    log("position for known node");
                    posx[i] = knew.posx;
                    posy[i] = knew.posy;
                    posz[i] = knew.posz;
                }
            }
            // note: should count the number of position received, and only reconfig after all are received
        }
        else {
            log("position for new node");
            if(numnodes == node.length) {
                node = Arrays.copyOf(node, node.length * 2);
                posx = Arrays.copyOf(posx, posx.length * 2);
                posy = Arrays.copyOf(posy, posy.length * 2);
                posz = Arrays.copyOf(posz, posz.length * 2);
            }
            node[numnodes] = knew.creator();
            posx[numnodes] = knew.posx;
            posy[numnodes] = knew.posy;
            posz[numnodes] = knew.posz;
            numnodes++;
            dronelist.add(knew.creator());
            // Every drone sorts the same names, so all agree on the index order; sorting is by
            // string, so "drone10" comes before "drone2".
            Collections.sort(dronelist); // sort dronelist alphabetically
            // Triggers handleEvent, which recomputes dronepos and reconfigures.
            postEvent(0); // do implicit reconfiguration after each new node is added
        }
    }

    // assume that axes are numbered in matrix fashion from top left and going across columns and down
    // assume z value can be ignored because all nodes should be at same altitude
    // this function is needed for each drone to determine number of queens and positions
    int convertCoordinate(double x,double y,double z) {
        // Snaps to the cell whose centre is nearest. With xmax=100 and bsize=8, xt=12.5, and
        // x=18.75 gives i=1.0, so column 1. y=6.25 gives row 0, so the result is 1. z is ignored.
        // An x beyond xmax gives column 8, which collides with column 0 of the next row.
        double xt = xmax / bsize; // dimensions of one grid
        double yt = ymax / bsize;
        double i = (x-xt/2)/xt;  // grid column, offset from the cell centre
        double j = (y-yt/2)/yt;  // grid row, offset from the cell centre
        return (int)(Math.floor(i+0.5)+Math.floor(j+0.5)*bsize);
    }

    // this function converts viceversa for the drone to move
    double convertXCoordinate(int pos){
        // Inverse of convertCoordinate: pos=9 with bsize=8 is column 1, row 1, giving x=18.75 when
        // xmax=100.
        int x = pos % bsize;
        double xt = xmax/bsize;
        return xt*x+xt/2;
    } 
    double convertYCoordinate(int pos){
        int y = pos / bsize;
        double yt = ymax/bsize;
        return yt*y+yt/2;
    }

    void move(Individual individual) {
        // implement moving current drone to a position based on the solution
        // nodeidx
        String target = "";  // nodeidx is my idx number in the sorted order of dronelist
        // Takes the token at position nodeidx in the text before the first "[". If there are fewer
        // tokens, the last one is used, and an empty target makes parseInt throw
        // NumberFormatException.
        String g = ((PermutationGenotype)individual.getGenotype()).toString();
        StringTokenizer st = new StringTokenizer(g, "[");
        String g2 = (String)st.nextElement();
        StringTokenizer st2 = new StringTokenizer(g2,", ");
        int i=0;
        while(st2.hasMoreElements()) {
            target = (String)st2.nextElement();
            if(i==nodeidx) break;
            i++;
        }

        int where = Integer.parseInt(target);
        // Altitude is kept, because only x and y are planned.
        flyto(convertXCoordinate(where), convertYCoordinate(where), posz());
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
        drone.flyto(x, y, z);
    }
    public boolean known(String r) {
        for(int i=0; i<numnodes; i++)
            if(node[i].equals(r)) return true;
        return false;
    }
}
