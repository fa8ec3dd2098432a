/*
 * Knowledge item naming one simulated node, stamped with the creating node's name and time and
 * related to another item only when both point to the identical SimNode object.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

/**
    Realization of node parameters: name and capacity.
*/

public class NodeParamKnowledge extends ApplicationKnowledge
{
    private SimNode node;
    private String name;
    private double capacity;

    public SimNode node()
    {
        return(node);
    }
    
    public NodeParamKnowledge(SimNode creator,SimNode node)
    {
        super(creator.name(),creator.time(),Double.POSITIVE_INFINITY);        // node param knowledge does not age
        this.node = node;
        // The node's name is captured once, at creation.
        name = node.name();
    }

    public boolean related(ApplicationKnowledge k)
    {
        if (k instanceof NodeParamKnowledge) {
            NodeParamKnowledge ls = (NodeParamKnowledge) k;
            if  (node==ls.node)
                return(true);
            else
                return(false);
        }
        else
            return(false);
    }
  
    /**
     * Writes the long log form and the base class output; the begin/end pair encloses no lines.
     */
    public void print()
    {    
        SimEngine.rep.println(logRepLong()); 
        super.print();
        SimEngine.rep.begin();
        SimEngine.rep.end();
    }
}
