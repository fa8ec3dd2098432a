/*
 * Drives the position device. An event loop, started by postEvent(1) only for node index 0 and
 * renewed every 0.5 by handleEvent, plays a scripted avoid manoeuvre or otherwise stops the robot.
 * Laser knowledge naming this robot arms the manoeuvre, and position updates post a single
 * PositionKnowledge when the robot first enters the square where both x and y lie strictly between
 * -1 and 1.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.sim.stage.devices.SimPositionStage;

class PositionApp extends CyberApp implements PositionApplication
{
    Position position;
    private boolean is_sent=false;
    private double avoidspeed=0.05;
    private int avoidcount=0;
    private int avoidduration=10;
    private double avoidturn=0.5;

    private double cruisespeed=0.4;
    public PositionApp(CyberNode node,int node_idx,Position position)
    {
        super(node);
        this.position=position;
        position.addApplication(this);

        if(node_idx==0)postEvent(1);
    }
    public void handleEvent()
    {
        if (avoidcount>0)
        {
            // One step per tick: at 10 it sets avoidspeed, at 9 the turn, at 6 speed 0.25, and
            // nothing at 8, 7 or 5 to 1. After that, move(0,0) runs every tick. These calls need
            // position to be a SimPositionStage.
            if(avoidcount==10){ ((SimPositionStage) position).SetSpeed(avoidspeed,0,0);}
            if(avoidcount==9){((SimPositionStage) position).SetTurnSpeed(avoidturn);}
            if(avoidcount==6){((SimPositionStage) position).SetSpeed(0.25,0,0);}
            avoidcount--;
        }
        else
        {
            position.move(0,0);
        }
        postEvent(0.5);
    }
    public void handlePositionUpdate()
    {
        // is_sent limits the post to the first arrival.
        if(position.posx()<1 && position.posx()>-1 && position.posy()<1 && position.posy()>-1&& !is_sent)
        {
            System.out.println("Arrive");
            PositionKnowledge pk=new PositionKnowledge(this);
            pk.robot=position.parentname();
            pk.area=new Area("Area Center",position.posx(),position.posy());
            postKnowledge(pk);
            System.out.println("post position k");
            is_sent=true;
        }
    }
    public void handleKnowledge(ApplicationKnowledge k)
    {
        if(k instanceof LaserKnowledge)handleLaser((LaserKnowledge)k);
    }

    public void handleLaser(LaserKnowledge k)
    {
        // While a manoeuvre is running, avoidcount is at least 1, so new laser items are ignored
        // until it ends.
        if(k.robot.equals(position.parentname()) && (k.avoid || k.stop) && avoidcount<1)
        {
            if(k.stop)avoidspeed=0;
            else avoidspeed=.05;
            // A left flag gives +0.7; anything else, including neither side set, gives -0.7.
            if (k.left) avoidturn=0.7;
            else avoidturn=-0.7;
            avoidcount=10;
        }
    }
}
