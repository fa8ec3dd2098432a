/*
 * Simulation engine whose invariant holds only when every application on every node has at least
 * one other application strictly closer than 10; createSimWorld supplies a ScatteringWorld2D.
 */
package lf.app.mason.scattering2d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

import java.util.Iterator;

class ScatteringSimulation2D extends SimEngine {

    double distance(ScatteringApp2D san,ScatteringApp2D sam) {
        double dx = san.posx() - sam.posx();
        double dy = san.posy() - sam.posy();
        return Math.sqrt(dx*dx+dy*dy);
    }
    public int countNeighbors(SimWorldMason world,ScatteringApp2D san) {
        int c = 0;
        for (Node m : world.allNodes()) {
            for (CyberApplication am : m.allApplications()) {
                ScatteringApp2D sam = (ScatteringApp2D)am;
                // The app itself is excluded by reference, and a distance of exactly 10 does not
                // count.
                if ((san != sam)
                    && distance(san,sam) < 10)
                    c++;
            }
        }
        return c;
    }

    /**
     * Returns false at the first isolated app; a world with no applications passes.
     */
    public boolean invariantProperty(SimWorldMason world) {
        for (Node n : world.allNodes()) {
            for (CyberApplication an : n.allApplications()) {
                ScatteringApp2D san = (ScatteringApp2D)an;
                if (countNeighbors(world,san) == 0) 
                    return false;
            }
        }
        return true;
    }
    public SimWorldMason createSimWorld() {
        return new ScatteringWorld2D();
    }
}
