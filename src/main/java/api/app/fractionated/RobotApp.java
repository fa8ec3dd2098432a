package api.app.fractionated;

import api.CyberApp;
import api.CyberNode;

class RobotApp extends CyberApp {

    RobotApp(CyberNode node){ super(node); }

    // makes this robot known to the controllers
    public void initialize() {
        log( "initialization" );
        postKnowledge( new RobotKnowledge( this ) );
    }

}
