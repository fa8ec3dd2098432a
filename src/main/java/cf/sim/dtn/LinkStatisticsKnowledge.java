/*
 * Knowledge item holding duration and queue statistics for one simulated link, stamped with the
 * creating node's name and time. The constructor seeds the up or down average from how long the
 * link has currently been in its sensed state. connectivity() derives the fraction of time up from
 * those two averages. Items are matched through related(), which ties them to the same link
 * object, and print() writes every field to the simulation report.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

/**
 Realization of all average link statistics: up and down duration, etc.

 */

public class LinkStatisticsKnowledge extends ApplicationKnowledge
{
    /**
     * The link these statistics describe; related() compares it by reference, so two items match
     * only for the very same SimLink instance.
     */
    private SimLink link;
    private double avgUpDuration;
    private double sdUpDuration;
    private double avgDownDuration;
    private double sdDownDuration;
    private double avgQueueSize;
    private double sdQueueSize;
    private double avgLongDownDuration;
    private double sdLongDownDuration;
    private double avgShortDownDuration;
    private double sdShortDownDuration;
    
    public double avgDownDuration()
    {
        return(avgDownDuration);
    }

    public double avgUpDuration()
    {
        return(avgUpDuration);
    }

    public double connectivity()
    {
        // Share of time up: averages of 30 up and 10 down give 30/40 = 0.75; if both averages are
        // zero the double division yields NaN.
        return(avgUpDuration/(avgUpDuration+avgDownDuration));
    }
        
    public SimLink link()
    {
        return(link);
    }    
      
    public LinkStatisticsKnowledge(SimNode creator,SimLink link)
    {
        super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);
        this.link = link;
        // initial estimate: time elapsed since the last sensed event
        if (avgDownDuration==0.0 && link.sensedDown())
            avgDownDuration = SimEngine.time()-link.lastSensedDownEvent();
        if (avgUpDuration==0.0 && link.sensedUp())
            avgUpDuration = SimEngine.time()-link.lastSensedUpEvent();
    }
     
    public boolean related(ApplicationKnowledge k)
    {
        if (k instanceof LinkStatisticsKnowledge) {
            LinkStatisticsKnowledge ls = (LinkStatisticsKnowledge) k;
            // Reference equality, not equals(): a different type or a different link object gives
            // false.
            if (link==ls.link)
                return(true);
            else
                return(false);
        }
        else
            return(false);
    }
        
    public void print()
    {    
        // The item's long log form heads the entry, then the base class output, then one line per
        // statistic with three-digit precision.
        SimEngine.rep.println(logRepLong()); 
        super.print();
        SimEngine.rep.begin();
        SimEngine.rep.println("AvgUpDuration: "+Log.precision(3,avgUpDuration));
        SimEngine.rep.println("SDUpDuration: "+Log.precision(3,sdUpDuration));
        SimEngine.rep.println("AvgDownDuration: "+Log.precision(3,avgDownDuration));
        SimEngine.rep.println("SDDownDuration: "+Log.precision(3,sdDownDuration));
        SimEngine.rep.println("AvgShortDownDuration: "+Log.precision(3,avgShortDownDuration));
        SimEngine.rep.println("SDShortDownDuration: "+Log.precision(3,sdShortDownDuration));
        SimEngine.rep.println("AvgLongDownDuration: "+Log.precision(3,avgLongDownDuration));
        SimEngine.rep.println("SDLongDownDuration: "+Log.precision(3,sdLongDownDuration));
        SimEngine.rep.println("Connectivity: "+Log.precision(3,connectivity()));
        SimEngine.rep.end();
    }
}
