/*
 * Simulates one node in a broadcast-based mutual exclusion protocol where each event and knowledge
 * object routes itself to the right handler through its handle method. The app itself has no
 * dispatch code. A RequestEvent checks that no request is outstanding and broadcasts 1. An
 * AcquireEvent then either sets critical and schedules a ReleaseEvent, or withdraws with 0 and
 * retries after 100 time units. Incoming MutexKnowledge fills a per-creator table whose
 * non-negative sum, requests, gates both checks.
 */
package api.app.mutex3;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberApplication;
import api.CyberNode;
import api.Dist;

import java.util.Arrays;

class MutexApp extends CyberApp {

    /**
     * Static and shared by every instance; at 0 the AcquireEvent is queued with no delay after a
     * granted request.
     */
    static double  AcquireDelay = 0;
    
    /**
     * These are parallel tables in first-seen order. They start with room for 100 creators and
     * double when a new creator finds them full.
     */
    int       numnodes = 0;
    String[]  node    = new String[100];
    int[]     request  = new int[100];
    
    /**
     * Sum of the non-negative request entries, recomputed whenever MutexKnowledge arrives and read
     * by the request and acquire handlers.
     */
    int       requests = 0;
    
    /**
     * Dispatch follows the event class; these flags record the phase, and MutexSimulation reads
     * critical.
     */
    boolean   requesting = false;
    boolean   acquiring  = false;
    boolean   critical   = false;
    
    MutexApp(CyberNode node) { super(node); }

    /**
     * Posts 0 so other nodes register this one, then schedules the first RequestEvent 100 time
     * units plus a Dist sample ahead, so the nodes' first attempts need not coincide.
     */
    public void initialize() {
        postMutexKnowledge(0);
        requesting = true;
        log("initial request event");
        postRequestEvent(100 + Dist.dist.sampleUniform(0,10));
    }

    public boolean known(String n) {
        for (int i=0;i<numnodes;i++) {
            if (node[i].equals(n)) return true;
        }
        return false;
    }

    //--handle events------------------------------------------------------
   
    class RequestEvent extends ApplicationEvent {
        public RequestEvent(MutexApp app, double delay) { super(app,delay); }
        /**
         * The cast assumes the owning application is a MutexApp; the event hands itself to that
         * app's handler.
         */
        protected void handle() { ((MutexApp)application()).handleRequestEvent(this); }
    }
    
    class AcquireEvent extends ApplicationEvent {
        public AcquireEvent(MutexApp app, double delay) { super(app,delay); }
        protected void handle() { ((MutexApp)application()).handleAcquireEvent(this); }
    }
    
    class ReleaseEvent extends ApplicationEvent {
        public ReleaseEvent(MutexApp app, double delay) { super(app, delay); }
        protected void handle() { ((MutexApp)application()).handleReleaseEvent(this); }
    }
    
    // attempt to request the resource, retry later if already requested
    void postRequestEvent(double delay) {
        postEvent(new RequestEvent(this,delay));
    }
    public void handleRequestEvent(RequestEvent e) {
        log("attempting to request resource");
        if (requests == 0) {
            log("request granted");
            postMutexKnowledge(1);
            requesting = false;
            acquiring  = true;
            postAcquireEvent(AcquireDelay);
        } else {
            log("resource already requested");
            requesting = true;
            postRequestEvent(100);
        }
    }    
    
    // attempt to acquire the resource, withdraw the request and retry later if contended
    void postAcquireEvent(double delay) {
        postEvent(new AcquireEvent(this,delay));
    }
    public void handleAcquireEvent(AcquireEvent e) {
        log("attempting to acquire resource");
        // A count of 1 still admits the node, so one standing request does not block: entries 1
        // and 0 give 1 and it enters, while 1 and 1 give 2 and it posts 0 and retries.
        if (requests <= 1) {
            log("resource granted");
            acquiring = false;
            critical  = true;
            postReleaseEvent(50);
        } else {
            log("resource already requested");
            postMutexKnowledge(0);
            acquiring = false;
            requesting = true;
            postRequestEvent(100);
        }
    }
    
    // leave the critical section and broadcast r=0
    void postReleaseEvent(double delay) {
        postEvent(new ReleaseEvent(this,delay));
    }
    /**
     * No further RequestEvent is scheduled, so each node passes through the critical section at
     * most once.
     */
    public void handleReleaseEvent(ReleaseEvent e) {
        log("request release");
        critical = false;
        postMutexKnowledge(0);
    }
            
    //--handle knowledge---------------------------------------------------
        
    class MutexKnowledge extends ApplicationKnowledge {
        int request;
    
        public MutexKnowledge(MutexApp app) {
            super(app);
        }
            
        public String logRepLong() {
            return super.logRepLong()+" Request: "+request;
        }
        
        /**
         * Each receiving application must be a MutexApp, or this cast throws ClassCastException.
         */
        protected void handle(CyberApplication app) {
             ((MutexApp)app).handleMutexKnowledge(this);
        }
    }    
    
    // broadcast a request
    void postMutexKnowledge(int r) {
        log("posting request = "+r);
        MutexKnowledge krequest = new MutexKnowledge(this);
        krequest.request = r;
        postKnowledge(krequest);
    }
    
    public void handleMutexKnowledge(MutexKnowledge knew) {
        log("handling request = "+knew.request);
        String n = knew.creator();
        // known() keeps one slot per creator, so a repeat message replaces that creator's value
        // instead of being counted again.
        if (known(n)) {
            for (int i=0;i<numnodes;i++) {
                if (knew.creator().equals(node[i])) {
                    log("request for known node");
                    request[i] = knew.request;
                    
                }
            }
        } else {
            log("request for new node");
            // The two arrays grow together so index i still pairs a creator with its value; the
            // 101st creator doubles 100 slots to 200.
            if (numnodes == node.length) {
                node    = Arrays.copyOf(node, node.length * 2);
                request = Arrays.copyOf(request, request.length * 2);
            }
            node[numnodes]   = knew.creator();
            request[numnodes] = knew.request;
            numnodes++;
        }
        log("counting requests");
        requests = 0;
        for (int i=0;i<numnodes;i++) {
            log("processing node "+node[i]+" request = "+request[i]);
            // Negative entries are ignored; entries 1, 0 and 1 yield requests = 2.
            if (request[i]>=0) {
                requests += request[i];
            }
        }
        log("requests = "+requests);
    }
}
