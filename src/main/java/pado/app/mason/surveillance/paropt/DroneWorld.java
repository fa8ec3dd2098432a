package pado.app.mason.surveillance.paropt;

import cf.real.RealNode;
import cf.real.RealWorld;

import pado.api.PADOParam;

class DroneWorld extends RealWorld {

    public DroneWorld() {
        
        // create the nodes
        for(int i = 0; i < PADOParam.NUM_THREADS; i++) {
            RealNode node = new RealNode(this, "node" + i);

            // add application to the cyber node
            // create application and pass "node" as
            // the first argument in the constructor so 
            // that the software application is the "owner"
            new DroneApp(node, i, 7777);

            // register the cyber node with the world
            setNetworkNode(node);
        }
        
        // tell each cyber node who are your peers; remember
        // that this is very small-world!
        addNeighbor(PADOParam.NEIGHBOR_FACILITATOR);
    }
}
