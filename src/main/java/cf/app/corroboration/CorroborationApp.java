/*
 * Runs one sensor node's corroboration logic. Each periodic event takes a local reading, or treats
 * it as zero while a nearby beacon has been heard, and counts a reading at or below the threshold
 * as a local detection. That detection is confirmed once enough nearby peers also report
 * detections. Every node posts its position and report value as PositionedSensorKnowledge, and the
 * peer tables are filled from other nodes' posts, so confirmation rests on each peer's most recent
 * post. A beacon post only sets recBeacon, which the next event reads.
 */
package cf.app.corroboration;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

/**
 * Application specification and implementation. 
 */
class CorroborationApp extends CyberApp implements PositionApplication, CorroborationDecl {

    Position pos;

    double reportVal = 0.0;
    /**
     * The constructor keeps threshold within [0,1], so with a uniform [0,1] sample the chance of a
     * local detection per event equals the threshold.
     */
    double sensorVal, threshold;
    /**
     * Each beacon post sets or clears this depending on whether the beacon lies within
     * DETECT_RADIUS, and it keeps that value until the next beacon post.
     */
    boolean recBeacon = false;
    /**
     * Never cleared once set; the simulation's termination property reads it.
     */
    boolean confirmed = false;
    
    /**
     * Parallel tables indexed 0 to numNodes-1, with one slot per distinct peer in order of its
     * first report.
     */
    int numNodes = 0;
    String[] node = new String[MAX_NODES];
    double[] posx = new double[MAX_NODES];
    double[] posy = new double[MAX_NODES];
    double[] rval = new double[MAX_NODES];

    CorroborationApp(CyberNode node, Position pos, double threshold) {
        super(node);
        this.pos = pos;
        // Clamps out-of-range values, e.g. -0.2 becomes 0.0 and 1.5 becomes 1.0.
        if (threshold < 0.0)
            this.threshold = 0.0;
        else if (threshold > 1.0)
            this.threshold = 1.0;
        else
            this.threshold = threshold;
        pos.addApplication(this);
    }

    CorroborationApp(CyberNode node, Position pos) {
        this(node, pos, 0.01);
    }

    public void initialize() {
        log("init");
        // Posting before the first event lets peers learn this node's position right away, with
        // report value 0.0; the event at delay 0.0 starts the periodic cycle.
        postPositionedSensorKnowledge();
        postEvent(0.0);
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
     * Determine distance from another corroboration app.
     * @param i index of another node implementing corroborated app.
     * @return distance from ith neighbor 
     */
    double distance(int i) {
        double dx = posx() - posx[i], dy = posy() - posy[i];
        return Math.sqrt(dx*dx + dy*dy);
    }
    
    /**
     * Count the number of corroboration application compliant neighbors that
     * are within set MAX_DIST and have a positive report value (detection).
     */
    int countCorroboratingNeighbor() {
        int cn = 0;
        // The check is strict: on a unit grid with MAX_DIST 2.0, a peer exactly 2.0 away is not
        // counted; rval above zero means the peer's last report was a detection.
        for (int i = 0; i < numNodes; i++)
            if (distance(i) < MAX_DIST && rval[i] > 0.0)
                cn++;
        return cn;
    }
    
    public void handleEvent() {
        // Since threshold is at least 0.0, a zero reading always counts as a local detection while
        // the beacon is near.
        if (recBeacon) {
            // received beacon report
            sensorVal = 0.0;
        } else
            // local sensor value
            sensorVal = Dist.dist.sampleUniform(0.0, 1.0);
        
        // Reset on every event so a round without detection posts 0.0 and peers stop counting this
        // node.
        reportVal = 0.0;
        // detection occurred
        if (sensorVal <= threshold) {
            // With MIN_CORR 3, confirmation needs at least three peers closer than 2.0 whose last
            // report was 1.0.
            log("local detection");
            reportVal = 1.0;
            // count corroborating neighbors 
            int numCorroboratingNeighbor = countCorroboratingNeighbor();
            // minimum neighbors reached
            if (numCorroboratingNeighbor >= MIN_CORR) {
                log("corroborated detection!");
                confirmed = true;
            }
        }
        
        // Posting on every event keeps peers' rval current; events repeat every UPDATE_PERIOD
        // until simulation time reaches 1000.
        postPositionedSensorKnowledge();
        if (time() < 1000.0)
            postEvent(UPDATE_PERIOD);
    }
    
    public void handlePositionUpdate() {
        log ("DBG: Position changes shouldn't happen for this app");
    }
    
    void postPositionedSensorKnowledge() {
        log("posting position: (" + posx() + "," + posy() + "), report val: " + reportVal);
        PositionedSensorKnowledge kposval = new PositionedSensorKnowledge(this);
        kposval.posx = posx();
        kposval.posy = posy();
        kposval.reportVal = reportVal;
        postKnowledge(kposval);
    }

    public void handleKnowledge(ApplicationKnowledge knew) {
        if (knew instanceof PositionedSensorKnowledge)
            handlePositionedSensorKnowledge((PositionedSensorKnowledge)knew);
        else if (knew instanceof BeaconKnowledge)
            handleBeaconKnowledge((BeaconKnowledge)knew);
    }
    
    /**
     * Handle beacon movement or location knowledge.
     */
    void handleBeaconKnowledge(BeaconKnowledge knew) {
        // The range test is inclusive: a sensor at (1,2) with the beacon at (2,2) is exactly 1.0
        // away and sets recBeacon, while one at (1,1) is about 1.41 away and clears it.
        double dx = posx() - knew.posx, dy = posy() - knew.posy;
        log("handling beacon position: (" + knew.posx + "," + knew.posy + ") " +
            " from " + knew.creator());
        // beacon reading is limited to the neighborhood 
        if (Math.sqrt(dx*dx + dy*dy) <= DETECT_RADIUS) {
            recBeacon = true;
            log("received beacon knowledge for (" + knew.posx + "," + knew.posy + ")" +
                " from " + knew.creator());
        } else
            recBeacon = false;
        
    }
    
    
    void handlePositionedSensorKnowledge(PositionedSensorKnowledge knew) {
        log("handling position: (" + knew.posx + "," + knew.posy + ")" +
            "; report val: " + knew.reportVal + " from " + knew.creator());

        String n = knew.creator();
        if (n != name()) {
            // Known peers get their position and report value overwritten in every matching slot;
            // new peers are appended at index numNodes.
            if (known(n)) {
                for (int i = 0; i < numNodes; i++)
                    if (knew.creator().equals(node[i])) {
                        log("position for known node");
                        posx[i] = knew.posx;
                        posy[i] = knew.posy;
                        rval[i] = knew.reportVal;
                    }
            }
            else {
                log("position for new node");
                node[numNodes] = knew.creator();
                posx[numNodes] = knew.posx;
                posy[numNodes] = knew.posy;
                rval[numNodes] = knew.reportVal;
                numNodes++;
            }
        }
    }
    

}
