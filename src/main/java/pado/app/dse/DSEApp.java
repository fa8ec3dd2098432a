package pado.app.dse;

import cf.api.CyberNode;

import org.opt4j.bufferOpt.BufferOptModule;
import org.opt4j.core.Individual;

import pado.api.PADOApp;
import pado.api.PADOParam;

/**
 * Application that runs a BufferOptModule optimization on one node.
 */
class DSEApp extends PADOApp
{
	BufferOptModule dse;
	
	public DSEApp(CyberNode node, int nodeIndex)
	{
		super(node, nodeIndex);
	}
	
	@Override
	public void userModuleInit()
	{		
		// The input path is relative, so it resolves against the working directory.
		dse = new BufferOptModule();
		dse.setInputfile(new String("inputs/divx_proc8"));
		
		modules.add(dse);
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		kernelEvent e = new kernelEvent(this, 0);

		// Here, we add system delay so that the event will be posted as a future event, not as now
		e.setAbsTime(PADOParam.INIT_DELAY + time());
		
		postEvent(e);
	}
	
	@Override
	public void refresh(Individual i)
	{
	}
	
}
