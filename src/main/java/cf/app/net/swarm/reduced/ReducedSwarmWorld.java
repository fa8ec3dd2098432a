package cf.app.net.swarm.reduced;

import cf.real.RealNode;
import cf.real.RealWorld;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * This is an instance of a world where a swarm of tasks will be created.
 * @see ReducedSwarmSample
 */
public class ReducedSwarmWorld extends RealWorld
{
    /**
     * the number of nodes in each world
     */
    private static final int NODES = 2;

    /**
     * Creates an instance of swarm world with a number of <code>NODES</code> nodes and each node will
     * have its own <code>ReducedSwarmSample</code> for a particular task
     */
    public ReducedSwarmWorld()
    {
        RealNode[] nodes = new RealNode[NODES];
        for(int i=0;i<NODES;i++)
        {
            nodes[i] = new RealNode(this, "node"+i);
            // The sample is built for each node; the world keeps no reference to it.
            new ReducedSwarmSample(nodes[i]);
        }
        // Neighbors are read only after every node exists. If the file cannot be read, the error
        // goes to stderr and construction still finishes.
        readNeighborsFromFile("neighbors.txt");
        // nodes[0] becomes the network node, so NODES must be at least 1.
        setNetworkNode(nodes[0]);
    }

    // each line of the file is added as a neighbor
    private void readNeighborsFromFile(String s)
    {
        try(FileReader fileReader = new FileReader(s);
            BufferedReader bufferedReader = new BufferedReader(fileReader))
        {
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                // Each line is passed to addNeighbor as read, with no trimming or skipping of
                // blank lines.
                addNeighbor(line);
            }
        }
        catch(IOException e)
        {
            System.err.println("Couldn't read " + s);
        }
    }
}
