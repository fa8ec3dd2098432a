/*
 * Knowledge item carrying utilization statistics for one simulated node, stamped with the creating
 * node's name and time and related only to other items about the identical SimNode object.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

/**
    Realization of node statistics: average utilization.
*/

public class NodeStatisticsKnowledge extends ApplicationKnowledge
{
    private SimNode node;

    private double avgUtilization;

    public SimNode node()
    {
        return(node);
    }
    
    public NodeStatisticsKnowledge(SimNode creator,SimNode node)
    {
        super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);
        this.node = node;
    }

    /**
     * Reference comparison of the node: another item of this type about a different SimNode
     * instance is not related.
     */
    public boolean related(ApplicationKnowledge k)
    {
        if (k instanceof NodeStatisticsKnowledge) {
            NodeStatisticsKnowledge ls = (NodeStatisticsKnowledge) k;
            if  (node==ls.node)
                return(true);
            else
                return(false);
        }
        else
            return(false);
    }
  
    public void print()
    {    
        SimEngine.rep.println(logRepLong()); 
        super.print();
        SimEngine.rep.begin();
        // Utilization is printed with three-digit precision.
        SimEngine.rep.println("AvgUtilization: "+Log.precision(3,avgUtilization));
        SimEngine.rep.end();
    }
}
