package api.app.fractionated;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * Announces a robot; the creator is the robot.
 */
class RobotKnowledge extends ApplicationKnowledge {

    public RobotKnowledge(CyberApplication creator) { super(creator); }

}
