package cf.app.net.swarm.mason;

import cf.app.net.framework.mason.MasonNetWorld;
import cf.sim.SimNode;

/**
 * This is an instance of a world where a swarm of tasks will be created.
 * @see MasonSwarmSample
 */
public class MasonSwarmWorld extends MasonNetWorld
{
    /**
     * the number of nodes in each world
     */
    private static final int NODES = 1;

    /**
     * no need to save the nodes because each world will handle it itself. The <code>MasonNetWorld</code>
     * is a top class so only save the <code>MasonSwarmSample</code>
     */
    private MasonSwarmSample[] apps;

    /**
     * Creates an instance of swarm world with a number of <code>NODES</code> nodes and each node will
     * have its own <code>MasonSwarmSample</code> for a particular task
     */
    public MasonSwarmWorld()
    {
        // apps is the only array kept as a field; apps[i] is built on nodes[i], one sample per
        // node.
        apps = new MasonSwarmSample[NODES];
        SimNode[] nodes = new SimNode[NODES];
        
        for(int i=0;i<NODES;i++)
        {
            // Node names come from the loop index, so with NODES at 1 the single node is "node0".
            nodes[i] = new SimNode(this, "node"+i);
            apps[i] = new MasonSwarmSample(nodes[i],this);
            apps[i].setEnvironment(environment); // link devices to the shared environment
        }
    }
}
