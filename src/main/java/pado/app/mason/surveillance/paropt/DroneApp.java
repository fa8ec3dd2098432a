/*
 * Runs one optimisation worker on a real node. It registers a two-dimensional queens module for 15
 * drones on an 8 by 8 grid, then starts PADO processing with a kernel event after the initial
 * delay. When this app's own end notice arrives, it posts every archived individual as
 * best-individual knowledge before the base handler runs.
 */
package pado.app.mason.surveillance.paropt;

import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;

import org.opt4j.benchmark.dronesOpt.QueensModule;
import org.opt4j.core.Individual;

import pado.api.BestIndividualKnowledge;
import pado.api.PADOApp;
import pado.api.PADOAppEndKnowledge;
import pado.api.PADOParam;

class DroneApp extends PADOApp {
    
    QueensModule queen;

    public DroneApp(CyberNode node, int nodeIndex, int id) {
        super(node, nodeIndex, id);
    }

    int nDrones = 15;
    int nGrid = 8;
    
    @Override
    public void userModuleInit() {

        queen = new QueensModule();
        queen.setDecoder(QueensModule.Dec.PERMUTATION);
        queen.setDimensions(2);
        queen.setSeed(0);
        queen.setSize(nGrid);
        // The drone count and grid size come from the fields below, not from DroneWorld's thread
        // count.
        queen.setQueens(nDrones);
        System.out.println("nDrones : "+queen.getQueens());
        modules.add(queen);
    }

    @Override
    public void initialize() {
        
      // initialize PADO operation
      super.initialize();
      
      kernelEvent e = new kernelEvent(this, 0);
      e.setAbsTime(PADOParam.INIT_DELAY + time());
      
      postEvent(e);
    }

    @Override
    public void handleKnowledge(ApplicationKnowledge knew) {
        
        if(knew instanceof PADOAppEndKnowledge) {
            PADOAppEndKnowledge end = (PADOAppEndKnowledge) knew;
            // An end notice for another app id returns here, so the base handler never sees it.
            if(end.id() != id()) return;

            for(Individual individual : archive()) {

                // Each posted solution is stamped with the current time plus 600 and passed the
                // number 8888.
                BestIndividualKnowledge sol = new BestIndividualKnowledge(this, time()+600, individual, 8888);

                postKnowledge(sol);
                
                System.out.println("solution is posted " + sol.toString());
            }
        }
        
        super.handleKnowledge(knew);
    }
       
    @Override
    public void refresh(Individual i) {
        // nothing to do when a new best solution arrives
    }
    
}
