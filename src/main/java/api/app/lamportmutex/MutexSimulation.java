/*
 * Checks the mutex safety invariant by counting, across every node in the world, the applications
 * whose critical flag is set; it holds while that count is zero or one.
 */
package api.app.lamportmutex;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class MutexSimulation extends SimEngine {
        
    public boolean invariantProperty( SimWorld world ) { 
        int critical = 0;
        for( SimModel m : world.allModels() ) {
            if ( m instanceof SimNode ) {
                SimNode sn = (SimNode) m;
        		for( CyberApplication app : sn.allApplications() ) {
                    // Every application on every node must be this MutexApp, or the cast throws
                    // ClassCastException.
                    MutexApp mn = (MutexApp) app;
                    if ( mn.critical ) critical++;
                }
            }
        }
        if ( critical <= 1 ) return true; else return false;
    }

    public SimWorld createSimWorld() { return new MutexWorld(); }

}
