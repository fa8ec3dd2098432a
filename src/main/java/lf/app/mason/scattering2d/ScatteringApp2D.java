/*
 * Scatters nodes away from crowded spots. Each app posts its position as PositionKnowledge at
 * start and after every device update. It records positions posted under other creator names in
 * parallel arrays. Once per time unit it takes a random step of up to one unit per axis, but only
 * when at least three recorded peers are closer than 100. Peer entries are only added or
 * overwritten, never removed.
 */
package lf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.util.Dist;
import java.util.Arrays;

class ScatteringApp2D extends CyberApp implements PositionApplication {
    Position2D pos;
    int numnodes = 0;
    /**
     * These are parallel arrays: slot i of node, posx and posy describe the same peer, and only
     * the first numnodes slots are in use. The arrays grow when a new peer finds them full.
     */
    String node[] = new String[100];
    double posx[] = new double[100];
    double posy[] = new double[100];

    ScatteringApp2D(CyberNode parent, Position2D pos) { 
        super(parent);
        this.pos = pos;
        pos.addApplication(this);
    }

    public double posx() {
        return pos.posx();
    }

    public double posy() {
        return pos.posy();
    }

    public void move(double x, double y) {
        pos.move(x,y);
    }

    /**
     * Linear scan over the used slots only.
     */
    public boolean known(String r) {
        for (int i = 0; i < numnodes; i++) {
            if (node[i].equals(r))
                return true;
        }
        return false;
    }
    
    public String logRepLong() {
        return super.logRepLong()
            + " Position: " + "(" + posx() + "," + posy() + ")"
            + " KnownNodes: " + numnodes
            + " Neighbors: " + countNeighbors();
    }

    /**
     * Distance from this node's current device position to the last position reported by peer i.
     */
    double distance(int i) {
        double dx = posx() - posx[i];
        double dy = posy() - posy[i];
        return Math.sqrt(dx*dx+dy*dy);
    }
    int countNeighbors() {
        int c = 0;
        for (int i = 0; i < numnodes; i++) {
            // The test is strict, so a peer at exactly 100 is not a neighbor.
            if (distance(i) < 100)
                c++;
        }
        return c;
    }
    public void initialize() { 
        super.initialize();
        log("initialization");
        postPosition();
        // The first event fires with no delay, and handleEvent then reposts itself every 1.0.
        postEvent(0);
    }
    public void handleEvent() {
        // Each offset is drawn uniformly from -1 to 1, so one step moves at most about 1.41 units.
        double dx = Dist.dist.sampleUniform(-1.0,1.0);    
        double dy = Dist.dist.sampleUniform(-1.0,1.0);    
        int closeneighbors = countNeighbors();
        log("close neighbors: " + closeneighbors);
        if (closeneighbors >= 3)
            move(posx()+dx,posy()+dy);
        postEvent(1.0);
    }
    public void handlePositionUpdate() {
       log("new position: (" + posx() + "," + posy() + ")");
       postPosition();
    }
    void postPosition() {
        log("posting position: (" + posx() + "," + posy() + ")");
        PositionKnowledge kposition = new PositionKnowledge(this);
        kposition.posx = posx();
        kposition.posy = posy();
        postKnowledge(kposition);
    }
    public void handleKnowledge(ApplicationKnowledge knew) {
        if (knew instanceof PositionKnowledge) 
            handlePosition((PositionKnowledge)knew);
    }
    void handlePosition(PositionKnowledge knew) {
        log("handling position: (" + knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
        String n = knew.creator();
        if (n == name()) {
            // posting node, ignore
        } else if (known(n)) {
            // Every slot whose name matches is overwritten with the new coordinates.
            for (int i = 0; i < numnodes; i++) {
                if (knew.creator().equals(node[i])) {
                    log("position for known node");
                    posx[i] = knew.posx; 
                    posy[i] = knew.posy; 
                }
            }
        } else {
            log("position for new node");
             // Capacity doubles when full: the 101st peer grows the arrays from 100 to 200 slots.
             // The arrays start at 100 slots, so numnodes is never 0 here.
             if (numnodes == node.length) {
                 node = Arrays.copyOf(node, numnodes * 2);
                 posx = Arrays.copyOf(posx, numnodes * 2);
                 posy = Arrays.copyOf(posy, numnodes * 2);
             }
             node[numnodes] = knew.creator();
             posx[numnodes] = knew.posx;
             posy[numnodes] = knew.posy;
             numnodes++;
        }
    }
}
