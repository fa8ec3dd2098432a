/*
 * Simulates one node in a broadcast-based mutual exclusion protocol. Each instance moves through
 * request, acquire and critical phases on timed events, and broadcasts a request value of 1 or 0
 * as MutexKnowledge. Incoming knowledge updates a per-creator table and recomputes requests. The
 * phase handlers read that count to decide whether to move on or to back off and retry 100 time
 * units later. A single argument-free event handler serves every phase, chosen by whichever state
 * flag is set.
 */
package api.app.mutex1;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.Arrays;

class MutexApp extends CyberApp {

    /**
     * Static, so one value is shared by every instance; at its default of 0 the acquire check is
     * posted with no delay once a request is granted.
     */
    static double  AcquireDelay = 0;
    
    /**
     * These are parallel tables, filled in the order creators are first seen. They start with room
     * for 100 creators and double when a new creator finds them full.
     */
    int       numnodes = 0;
    String[]  node     = new String[100];
    int[]     request  = new int[100];
    
    /**
     * Sum of the non-negative entries of request, rebuilt from scratch on every incoming
     * MutexKnowledge and read by the request and acquire handlers.
     */
    int       requests = 0;
    
    /**
     * The handlers keep at most one of these three flags true; after a release all three are
     * false, so any later event reaching handleEvent does nothing.
     */
    boolean   requesting = false;
    boolean   acquiring  = false;
    boolean   critical   = false;
    
    MutexApp(CyberNode node) { super(node); }

    /**
     * Announces 0 first so other nodes hold a no-request entry for this one, then schedules the
     * first attempt 100 time units plus a Dist sample ahead, so the nodes' first attempts need not
     * coincide.
     */
    public void initialize() {
        postMutexKnowledge(0);
        log("initial request event");
        requesting = true;
        postEvent(100 + Dist.dist.sampleUniform(0,10));
    }

    public boolean known(String n) {
        for (int i=0;i<numnodes;i++) {
            if (node[i].equals(n)) return true;
        }
        return false;
    }

    public void handleEvent() {
        if (requesting) {
            handleRequestEvent();
        } else if (acquiring) {
            handleAcquireEvent();
        } else if (critical) {
            handleReleaseEvent();
        }
    }
    
    // attempt to request the resource, retry later if already requested
    public void handleRequestEvent() {
        log("attempting to request resource");
        if (requests == 0) {
            log("request granted");
            postMutexKnowledge(1);
            requesting = false;
            acquiring  = true;
            postEvent(AcquireDelay);
        } else {
            log("resource already requested");
            requesting = true;
            postEvent(100);
        }
    }    
    // attempt to acquire the resource, withdraw the request and retry later if contended
    public void handleAcquireEvent() {
        log("attempting to acquire resource");
        // A count of 1 still lets the node in, so one standing request does not block: entries 1
        // and 0 sum to 1 and the node enters, while entries 1 and 1 sum to 2 and it withdraws by
        // posting 0.
        if (requests <= 1) {
            log("resource granted");
            acquiring = false;
            critical  = true;
            // The release runs 50 time units later, and no new request is scheduled after it.
            postEvent(50);
        } else {
            log("resource already requested");
            postMutexKnowledge(0);
            acquiring = false;
            requesting = true;
            postEvent(100);
        }
    }
    
    // leave the critical section and broadcast r=0
    public void handleReleaseEvent() {
        log("request release");
        critical = false;
        postMutexKnowledge(0);
    }
        
    class MutexKnowledge extends ApplicationKnowledge {
        int request;
    
        public MutexKnowledge(MutexApp app) {
            super(app);
        }
            
        public String logRepLong() {
            return super.logRepLong()+" Request: "+request;
        }
    }

    public void handleKnowledge(ApplicationKnowledge k) {
        if (k instanceof MutexKnowledge) handleMutexKnowledge((MutexKnowledge)k);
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
        // known() keeps each creator in one slot, so a later message overwrites that creator's
        // earlier value rather than adding a second entry.
        if (known(n)) {
            for (int i=0;i<numnodes;i++) {
                if (knew.creator().equals(node[i])) {
                    log("request for known node");
                    request[i] = knew.request;
                    
                }
            }
        } else {
            log("request for new node");
            // Both arrays grow together so their indexes stay aligned; the 101st creator turns 100
            // slots into 200.
            if (numnodes == node.length) {
                node    = Arrays.copyOf(node, node.length * 2);
                request = Arrays.copyOf(request, request.length * 2);
            }
            node[numnodes]    = knew.creator();
            request[numnodes] = knew.request;
            numnodes++;
        }
        log("counting requests");
        requests = 0;
        for (int i=0;i<numnodes;i++) {
            log("processing node "+node[i]+" request = "+request[i]);
            // Negative entries are skipped; entries 1, 0 and 1 give a count of 2.
            if (request[i]>=0) {
                requests += request[i];
            }
        }
        log("requests = "+requests);
    }
}
