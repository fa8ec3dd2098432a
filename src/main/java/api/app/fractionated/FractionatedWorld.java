package api.app.fractionated;

import api.SimNode;
import api.SimWorld;

/**
 * 3 controller nodes, each running one FractionatedApp, and 2 robot nodes, each running one
 * RobotApp.
 */
public class FractionatedWorld extends SimWorld {

    public FractionatedWorld() {
        for( int i=0; i<3; i++ ) new FractionatedApp( new SimNode( this, "ControllerNode"+i ) );
        for( int i=0; i<2; i++ ) new RobotApp( new SimNode( this, "RobotNode"+i ) );
    }

}
