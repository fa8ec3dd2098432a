/*
 * Knowledge item marking the status of one simulated node; it stores only the node reference,
 * which related() compares by identity, and print() writes the long log form followed by the base
 * class output.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

/**
    Realization of node status knowledge.
*/

public class NodeStatusKnowledge extends ApplicationKnowledge
{
    private SimNode node;
    
    public SimNode node()
    {
        return(node);
    }
    
    public NodeStatusKnowledge(SimNode creator,SimNode node)
    {
        super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);
        this.node = node;
    }

    public boolean related(ApplicationKnowledge k)
    {
        if (k instanceof NodeStatusKnowledge) {
            NodeStatusKnowledge ls = (NodeStatusKnowledge) k;
            if  (node==ls.node)
                return(true);
            else
                return(false);
        }
        else
            return(false);
    }
  
    /**
     * Writes no per-field block after the base output.
     */
    public void print()
    {    
        SimEngine.rep.println(logRepLong()); 
        super.print();
    }
}
