/*
 * Runs the corroboration scenario in the simulation engine. It builds the world, then checks
 * across every application on every node that a confirmed detection exists exactly when the beacon
 * has become detectable.
 */
package cf.app.corroboration;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

class CorroborationSimulation extends SimEngine {

    public boolean terminationProperty(SimWorld world) {
        // the termination property: if and only if the beacon is detectable, 
        // there is a corroborated detection
        boolean detectable = false;
        boolean corrDetect = false;
        for (Model n: world.allModels()) {
            if (n instanceof SimNode) {
                for (CyberApplication an: n.allApplications()) {
                    if (an instanceof BeaconApp) {
                        BeaconApp ba = (BeaconApp)an;
                        if (ba.detectable) {
                            detectable = true;
                            ba.log("DBG (termProperty): beacon detectable");
                        }
                    }
                    else if (an instanceof CorroborationApp) {
                        CorroborationApp ca = (CorroborationApp)an;
                        if (ca.confirmed) {
                            corrDetect = true;
                            ca.log("DBG (termProperty): confirmed detection");
                        }
                    }
                }
            }
        }
        // True when both flags agree: the beacon is detectable and some node confirmed, or neither
        // holds; a detectable beacon with no confirmation gives false.
        return (detectable == corrDetect);
    }

    public SimWorld createSimWorld() {
        return new CorroborationWorld();
    }

}
