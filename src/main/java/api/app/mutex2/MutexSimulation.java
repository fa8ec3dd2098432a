/*
 * Checks mutual exclusion across the simulated world by counting MutexApp instances whose critical
 * flag is set on every SimNode, passing when at most one is inside.
 */
package api.app.mutex2;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class MutexSimulation extends SimEngine {
    
    public boolean invariantProperty(SimWorld world) {
        int critical = 0;
        for (SimModel m : world.allModels()) {
            if (m instanceof SimNode) {
                SimNode sn = (SimNode)m;
                for (CyberApplication app :  sn.allApplications()) {
                    // Every application on every SimNode must be a MutexApp, or this cast throws
                    // ClassCastException.
                    MutexApp mn = (MutexApp)app;
                    if (mn.critical) critical++;
                }

            }
        }
        if (critical <= 1) return true;
        return false;
    }
    
    public SimWorld createSimWorld() {
        return new MutexWorld();
    }
}
