/*
 * Runs a one-dimensional permutation drone placement problem on a PADO node and reacts to
 * knowledge aimed at its id. userModuleInit configures the QueensModule that the optimizer runs,
 * and initialize schedules the first kernel event after INIT_DELAY. handleKnowledge starts a
 * mapping pass from the first matching best individual and prints the archive when a matching end
 * notice arrives.
 */
package pado.app.mason.surveillance.map;

import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;

import org.opt4j.benchmark.dronesMap.QueensModule;
import org.opt4j.core.Individual;
import org.opt4j.core.genotype.PermutationGenotype;

import pado.api.BestIndividualKnowledge;
import pado.api.PADOApp;
import pado.api.PADOAppEndKnowledge;
import pado.api.PADOParam;

class DroneApp extends PADOApp 
{
	QueensModule queen;
	
	public DroneApp(CyberNode node, int nodeIndex, int id)
	{
		super(node, nodeIndex, id);
	}
	
	/**
	 * Fifteen drones on an 8-cell grid, passed to the module as the queen count and size.
	 */
	int nDrones = 15;
	int nGrid = 8;
	String dronePos = "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15]";
	
	/**
	 * Makes sure only the first matching BestIndividualKnowledge starts a mapping pass.
	 */
	boolean started = false;
	
	@Override
	public void userModuleInit()
	{		
		queen = new QueensModule();
		queen.setDecoder(QueensModule.Dec.PERMUTATION);
		queen.setDimensions(1);
		queen.setSeed(0);
		queen.setSize(nGrid);
		queen.setQueens(nDrones);
		
		System.out.println("nDrones : " + queen.getQueens());
		
		modules.add(queen);
		
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		kernelEvent e = new kernelEvent(this, 0);

		e.setAbsTime(PADOParam.INIT_DELAY + time());
		
		postEvent(e);
		
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew)
	{
		if(knew instanceof BestIndividualKnowledge)
		{
			BestIndividualKnowledge bik = (BestIndividualKnowledge)knew;
			// Knowledge for another id returns here without reaching super.handleKnowledge.
			if(bik.id() != id())
				return;
			if(!started)
			{
				System.out.println(name() + " maps using " + knew.toString());
				started = true;
				
				Individual ind = bik.individual();
				PermutationGenotype gtype = (PermutationGenotype)ind.getGenotype();
				
				queen = new QueensModule();
				
				queen.setTarget(gtype.toString());
				queen.setPosition(dronePos); 
				
				// Unlike initialize, this event gets no INIT_DELAY offset.
				super.initialize();
				kernelEvent e = new kernelEvent(this, 0);
				postEvent(e);
			}
		}
		if(knew instanceof PADOAppEndKnowledge)
		{
			PADOAppEndKnowledge end = (PADOAppEndKnowledge)knew;
			if(end.id() != id())
				return;
			
			for(Individual individual : archive())
			{
				System.out.println(name() + " control to position " + 
						((PermutationGenotype)individual.getGenotype()).toString());
			}
		}
		super.handleKnowledge(knew);
	}
	
	@Override
	public void refresh(Individual i)
	{
	}

}
