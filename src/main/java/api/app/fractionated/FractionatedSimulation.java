/*
 * Simulation engine for the fractionated controllers and robots; it builds a FractionatedWorld and
 * tests whether all controllers have agreed.
 */
package api.app.fractionated;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

class FractionatedSimulation extends SimEngine {

    /**
     * Holds when every controller has a proposal for every robot and all controllers hold the same
     * proposals.
     */
    public boolean terminationProperty( SimWorld world ) {
        // Counts every RobotApp on every node; a controller whose numrobots differs from this
        // count has not terminated.
        int robots = 0;
        for( SimModel m : world.allModels() ) if ( m instanceof SimNode ) {
            for( CyberApplication am : m.allApplications() ) if ( am instanceof RobotApp ) robots++;
        }
        for( SimModel n : world.allModels() ) if ( n instanceof SimNode ) {
            for( CyberApplication an : n.allApplications() ) if ( an instanceof FractionatedApp ) {
                FractionatedApp fan = (FractionatedApp) an;
                if ( fan.numrobots != robots ) return false;
                for( int i=0; i<fan.numrobots; i++ ) {
                    // A negative proposal marks a robot that has no proposal yet.
                    if ( fan.proposal[i] < 0 ) return false;
                    // Entries are matched by robot object, not by index, so the test holds
                    // whatever order each controller lists its robots in; e.g. robot r at slot 0
                    // of one controller with proposal 3 and at slot 1 of another with proposal 5
                    // returns false.
                    for( SimModel m : world.allModels() ) if ( m instanceof SimNode ) {
                        for( CyberApplication am : m.allApplications() ) if ( am instanceof FractionatedApp ) {
                            FractionatedApp fam = (FractionatedApp) am;
                            for( int j=0; j<fam.numrobots; j++ ) {
                                if ( fam.robot[j].equals( fan.robot[i] ) && fam.proposal[j] != fan.proposal[i] ) return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public SimWorld createSimWorld() { return new FractionatedWorld(); }

}
