package cf.app.corroboration;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

/**
 * Specification of a beacon device that posts its position (static or
 * moving) and keeps track of the positions of sensor nodes.
 */
class BeaconApp extends CyberApp implements PositionApplication, CorroborationDecl {

    /**
     * Updated in place by pos.move in mobile mode; posx() and posy() read it on every call.
     */
    Position pos;

    double delay = 0.0;
    boolean mobileMode = false;
    boolean firstTime = true;

    boolean detectable = false;

    int numNodes = 0;
    String[] node = new String[MAX_NODES];
    double[] posx = new double[MAX_NODES], posy = new double[MAX_NODES];
    
    BeaconApp(CyberNode node, Position pos, double delay) {
        super(node);
        this.pos = pos;
        // Registers with the position device so handlePositionUpdate runs when the position
        // changes.
        pos.addApplication(this);
        this.delay = delay;
        // Mobile or static mode comes from the shared MOBILE_BEACON constant, not from a
        // parameter; delay only sets when the first event fires.
        this.mobileMode = MOBILE_BEACON;
    }

    public void initialize() {
        log("init");
        postEvent(delay);
    }
        
    public double posx() { return pos.posx(); }
    public double posy() { return pos.posy(); }

    public boolean known(String other) {
        for (int i = 0; i < numNodes; i++)
            if (node[i].equals(other))
                return true;
        return false;
    }
    
    /**
     * Determine distance from another sensor node.
     * @param i index of another sensor in array
     * @return distance from ith neighbor sensor node
     */
    double distance(int i) {
        // i must be below numNodes; higher slots hold no sensor position yet.
        double dx = posx() - posx[i], dy = posy() - posy[i];
        return Math.sqrt(dx*dx + dy*dy);
    }
    
    /**
     * Count the number of neighboring sensor nodes (used for determining a 
     * detection event)
     */
    int countSensorNeighbor() {
        // Uses <= so a sensor exactly on DETECT_RADIUS counts: beacon (2,2) and sensor (1,2) are
        // 1.0 apart.
        int cn = 0;
        for (int i = 0; i < numNodes; i++)
            if (distance(i) <= DETECT_RADIUS)
                cn++;
        return cn;
    }
    
    public void handleEvent() {
        // In mobile mode this is the only post from handleEvent, so it publishes the starting
        // position before the first move.
        if (firstTime && mobileMode)
            postBeaconKnowledge();
        firstTime = false;
        if (mobileMode) {
            // Each step moves at most 1.0 per axis, e.g. from (2,2) to anywhere in [1,3] x [1,3].
            double dx = Dist.dist.sampleUniform(-1.0,1.0), 
                dy = Dist.dist.sampleUniform(-1.0,1.0);
            pos.move(pos.posx() + dx, pos.posy() + dy);
        } else
            // static beacon
            postBeaconKnowledge();
        // detectable is never reset, so one period with a sensor in range keeps it true.
        if (countSensorNeighbor() >= 1)
            // beacon is still within an area of a detection
            detectable = true;
        // Rescheduling stops once simulated time reaches 1000.
        if (time() < 1000.0)
            postEvent(BEACON_UPDATE_PERIOD);
    }
    
    public void handlePositionUpdate() {
        log ("new beacon position: (" + pos.posx() + "," + pos.posy() + ")");
        postBeaconKnowledge();
    }
    
    void postBeaconKnowledge() {
        log("posting position: (" + pos.posx() + "," + pos.posy() + ")");
        BeaconKnowledge kbeacon = new BeaconKnowledge(this);
        kbeacon.posx = pos.posx();
        kbeacon.posy = pos.posy();
        postKnowledge(kbeacon);
    }

    public void handleKnowledge(ApplicationKnowledge knew) {
        // beacon sensor doesn't perform corroboration, but nevertheless, it
        // does need to know positions of sensor nodes
        if (knew instanceof PositionedSensorKnowledge)
            handlePositionedSensorKnowledge((PositionedSensorKnowledge)knew);
    }
    
    void handlePositionedSensorKnowledge(PositionedSensorKnowledge knew) {
        log("handling position: (" + knew.posx + "," + knew.posy + ")" +
            "; report val: " + knew.reportVal + " from " + knew.creator());

        String n = knew.creator();
        // Ignores knowledge this app posted itself.
        if (n != name()) {
            if (known(n)) {
                for (int i = 0; i < numNodes; i++)
                    if (knew.creator().equals(node[i])) {
                        log("position for known node");
                        posx[i] = knew.posx;
                        posy[i] = knew.posy;
                    }
            }
            else {
                log("position for new node");
                // Appends at numNodes; slots 0..numNodes-1 are filled, up to MAX_NODES.
                node[numNodes] = knew.creator();
                posx[numNodes] = knew.posx;
                posy[numNodes] = knew.posy;
                numNodes++;
            }
        }
    }
    

}
