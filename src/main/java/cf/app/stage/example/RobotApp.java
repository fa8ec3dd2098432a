package cf.app.stage.example;

import cf.api.CyberApp;
import cf.api.CyberNode;

/**
 * The robot's own application; the robot node carries the devices and relays knowledge.
 */
class RobotApp extends CyberApp
{
    public RobotApp(CyberNode node)
    {
        super(node);
    }
}
