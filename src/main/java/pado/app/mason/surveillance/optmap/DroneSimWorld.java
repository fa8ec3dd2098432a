package pado.app.mason.surveillance.optmap;

import cf.sim.SimNode;
import cf.sim.ardrone.devices.SimDrone;
import cf.sim.ardrone.devices.SimFlybehavior;
import cf.sim.drone.Drone;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition3DMason;
import cf.sim.mason.SimWorld3DMason;
import cf.sim.mason.devices.SimPosition3D;

import pado.api.PADOParam;

/**
 * 15 drones placed on an 8x8 grid over a 100x100 area.
 */
class DroneSimWorld extends SimWorld3DMason {
    public static final int NUM_DRONES = 15;
    public static final int NUM_GRID = 8;
    
    SimNode[] drone = new SimNode[NUM_DRONES]; // all drone nodes

    public DroneSimWorld() {
       
        // Simulation must run single-threaded; any larger setting ends the program.
        if(PADOParam.NUM_THREADS > 1) {
            System.out.println("PADOParam.NUM_THREADS should be 1 for SimMode");
            System.exit(0);
        }
        
        // create the drone nodes on the centres of the grid cells
        Drone [] drone_dev = new SimDrone[NUM_DRONES];  

        for (int i = 0; i < NUM_DRONES; i++) {
            drone[i] = new SimNode(this, "drone"+i);

            SimPosition3D pos = new SimPosition3DMason(this, drone[i], "PosDev"+i);
            
            // drone device has to support mobility
            //
            //   A mobility device supports required flight behabiors
            //   of a mobile drone, which can be specialized per
            //   drone "model."  In this example, we use a generic
            //   mobility device using SimFlybehavior.
    
            SimFlybehavior fly = new SimFlybehavior();
            fly.setPositionDev(pos);
            drone_dev[i] = new SimDrone(this, drone[i], "droneDev"+i, fly);

            // Row-major cell: drone 9 sits at column 1, row 1, which is (18.75, 18.75). 15 drones
            // fill row 0 and 7 cells of row 1.
            int x = i % NUM_GRID, y = i / NUM_GRID;
            
            double xt = 100.0 / (double)NUM_GRID;
            double yt = 100.0 / (double)NUM_GRID;
            // z = i gives each drone a different altitude; DroneApp ignores z when mapping to
            // cells.
            pos.setPos(xt*x+xt/2,yt*y+yt/2,i*1);
            
            // Drone application
            new DroneApp(drone[i], drone_dev[i], NUM_GRID, pos, 100.0, 100.0, 100.0);
        }

        double cost = 1.0;
        double latency = 0.0;
        double bandwidth = 100 * 1000;
        double errorRate = 0.0;
        // here fully connected to show multiple links between drones
        for(int i=0; i<NUM_DRONES; i++) {
            // Starting j at i+1 creates each symmetric pair once: 105 links for 15 drones.
            for(int j=i+1; j<NUM_DRONES; j++) {
                SimLink l = addSymmetricLink(drone[i], drone[j],
                        LinkType.Discovered, cost, latency, bandwidth, errorRate);
                l.initLinkState(true);
            }
        }
    }
}
