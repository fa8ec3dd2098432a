/*
 * Knowledge item that freezes, at creation, what one simulated link currently senses: whether it
 * is up or down, the times of its last up and down events, and its event counters. Every value is
 * copied from the SimLink in the constructor and none is changed afterwards, so a newer picture of
 * the link needs a new item. related() ties items to the same link object, and status() reduces
 * the two flags to a label.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

/**
    Realization of the sensed link status: up and down state and event counts
*/

public class LinkStatusKnowledge extends ApplicationKnowledge
{
    private SimLink link;
    /**
     * Both flags are taken as the link reports them; status() checks sensedUp first, so if both
     * were true the label would be SensedUp.
     */
    private boolean sensedUp;
    private boolean sensedDown;

    private double lastUpEvent;
    private double lastDownEvent;
    private int lastLongDownEventCount;
    private int lastShortDownEventCount;
    private int lastRelativeUpEventCount;
    private int minRelativeUpEventCount;
    private int maxRelativeUpEventCount;

    public SimLink link()
    {
        return(link);
    }  
      
    /**
     * The creating node's name and time stamp the item; the link's sensed state is read once here,
     * at construction.
     */
    public LinkStatusKnowledge(SimNode creator,SimLink link)
    {
        super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);
        this.link = link;
        sensedUp = link.sensedUp();
        sensedDown = link.sensedDown();
        lastUpEvent = link.lastSensedUpEvent();
        lastDownEvent = link.lastSensedDownEvent();
        lastLongDownEventCount = link.lastSensedLongDownEventCount();
        lastShortDownEventCount = link.lastSensedShortDownEventCount();
        lastRelativeUpEventCount = link.lastSensedRelativeUpEventCount();
        minRelativeUpEventCount = link.minSensedRelativeUpEventCount();
        maxRelativeUpEventCount = link.maxSensedRelativeUpEventCount();
    }

    
    /**
     * Items are related only when both are LinkStatusKnowledge and refer to the identical SimLink
     * instance.
     */
    public boolean related(ApplicationKnowledge k)
    {
        if (k instanceof LinkStatusKnowledge) {
            LinkStatusKnowledge ls = (LinkStatusKnowledge) k;
            if (link==ls.link)
                return(true);
            else
                return(false);
        }
        else
            return(false);
    }
        
    /**
     * Returns "???" when the link reports neither up nor down.
     */
    public String status()
    {
        if (sensedUp)
            return("SensedUp");
        else if (sensedDown)
            return("SensedDown");
        else
            return("???");
    }

    public void print()
    {    
        SimEngine.rep.println(logRepLong()); 
        super.print();
        SimEngine.rep.begin();
        SimEngine.rep.println("SensedUp: "+sensedUp);
        SimEngine.rep.println("SensedDown: "+sensedDown);
        // Event times are formatted with the shared time format, while counts print as plain
        // integers.
        SimEngine.rep.println("LastUpEvent: "+Log.tf.format(lastUpEvent));
        SimEngine.rep.println("LastDownEvent: "+Log.tf.format(lastDownEvent));
        SimEngine.rep.println("LastLongDownEventCount: "+lastLongDownEventCount);
        SimEngine.rep.println("LastShortDownEventCount: "+lastShortDownEventCount);
        SimEngine.rep.println("LastRelativeUpEventCount: "+lastRelativeUpEventCount);
        SimEngine.rep.println("MinRelativeUpEventCount: "+minRelativeUpEventCount);
        SimEngine.rep.println("MaxRelativeUpEventCount: "+maxRelativeUpEventCount);
        SimEngine.rep.end();
    }
}
