/*
 * Runs a two-dimensional permutation drone placement problem on a PADO node. When a matching end
 * notice arrives, it posts each archived individual as BestIndividualKnowledge with id 8888, the
 * id that the map DroneApp instances created by its DroneWorld accept.
 */
package pado.app.mason.surveillance.opt;

import cf.api.ApplicationKnowledge;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;

import org.opt4j.benchmark.dronesOpt.QueensModule;
import org.opt4j.core.Individual;

import pado.api.BestIndividualKnowledge;
import pado.api.PADOApp;
import pado.api.PADOAppEndKnowledge;
import pado.api.PADOParam;

class DroneApp extends PADOApp implements PositionApplication
{
	Position2D pos;
	QueensModule queen;
	
	/**
	 * Used by DroneWorld with an explicit id, and no position device is attached.
	 */
	public DroneApp(CyberNode node, int nodeIndex, int id)
	{
		super(node, nodeIndex, id);

	}
	
	/**
	 * Used by the simulated world, and registers this app with the given position device.
	 */
	public DroneApp(CyberNode node, Position2D pos, int nodeIndex)
	{
		super(node, nodeIndex);
		this.pos = pos;
		pos.addApplication(this);
	}

	int nDrones = 15;
	int nGrid = 8;
	
	@Override
	public void userModuleInit()
	{		
		queen = new QueensModule();
		queen.setDecoder(QueensModule.Dec.PERMUTATION);
		queen.setDimensions(2);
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
		if(knew instanceof PADOAppEndKnowledge)
		{
			PADOAppEndKnowledge end = (PADOAppEndKnowledge)knew;
			// Knowledge for another id returns here without reaching super.handleKnowledge.
			if(end.id() != id())
				return;
			
			for(Individual individual : archive())
			{
				// Each solution is stamped with the current time plus 600.
				BestIndividualKnowledge sol = new BestIndividualKnowledge(this, time() + 600, individual, 8888);
				postKnowledge(sol);
				System.out.println("solution is posted " + sol.toString());
			}
		}
		super.handleKnowledge(knew);
	}
	
	@Override
	public void refresh(Individual i)
	{
	}

	@Override
	public void handlePositionUpdate() 
	{
	}

}
