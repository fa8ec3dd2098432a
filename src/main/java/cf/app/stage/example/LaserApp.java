/*
 * Scans each laser update for close ranges and reports them. Two flags are set: obstruction, when
 * a front-sector range is under minfrontdistance, and stop, when any range is under stopdist. The
 * scan also tracks the minimum range on each half. If either flag is set, it posts a
 * LaserKnowledge that names the robot and steers toward the half with more clearance.
 */
package cf.app.stage.example;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Laser;
import cf.api.devices.LaserApplication;
import cf.api.devices.LaserSample;

class LaserApp extends CyberApp implements LaserApplication
{
    Laser laser;

    double minfrontdistance = 1;
    double stopdist = 0.5;

    boolean obstruction = false;
    boolean stop = false;
    double minleft= Double.POSITIVE_INFINITY;
    double minright= Double.POSITIVE_INFINITY;

    public LaserApp(CyberNode node, Laser laser)
    {
        super(node);
        this.laser=laser;
        laser.addApplication(this);
    }

    public void handleLaserUpdate()
    {
        LaserSample[] ls=laser.getSamples();
        if(ls!=null)
        {
            int sample_count=ls.length;
            obstruction=false;
            stop=false;
            minleft=Double.POSITIVE_INFINITY;
            minright=Double.POSITIVE_INFINITY;
            for(int i=0;i<sample_count;i++)
            {
                // The front sector uses integer division: with 10 samples, 10/5*2 is 4, so only
                // index 5 qualifies; with 180 samples, indices 73 to 107 do.
                if(i>sample_count/5*2 && i<sample_count-sample_count/5*2 && ls[i].getRange()<minfrontdistance)obstruction=true;
                if(ls[i].getRange()<stopdist)stop=true;
                // Indices above half count as left: with 10 samples, 6 to 9 feed minleft and 0 to
                // 5 feed minright.
                if(i>sample_count/2)minleft=Math.min(minleft,ls[i].getRange());
                else minright=Math.min(minright,ls[i].getRange());
            }
            if(obstruction || stop)
            {
                LaserKnowledge lk=new LaserKnowledge(this);
                lk.stop=stop;
                lk.avoid=obstruction;
                lk.robot=laser.parentname();
                // Turns left when the right side is closer; a tie turns right.
                if(minright<minleft)lk.setLeft();
                else lk.setRight();
                postKnowledge(lk);
                System.out.println("Post Laser Knowledge");

            }
        }
    }
}
