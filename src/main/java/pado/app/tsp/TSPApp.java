/*
 * Runs a 300-city salesman optimisation and draws results only when both the GUI and TSP drawing
 * flags are set.
 */
package pado.app.tsp;

import cf.api.CyberNode;

import org.opt4j.core.Individual;
import org.opt4j.tutorial.SalesmanModule;

import pado.api.PADOApp;
import pado.api.PADOParam;

class TSPApp extends PADOApp {
	SalesmanModule tsp;

	public TSPApp(CyberNode node, int nodeIndex) {
		super(node, nodeIndex);
	}

	@Override
	public void userModuleInit() {
		tsp = new SalesmanModule();
		tsp.setSize(300);
		if (PADOParam.GUI && PADOParam.DRAW_TSP) {
			tsp.init_draw(name());
		}
		modules.add(tsp);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Schedules the start event PADOParam.INIT_DELAY after the current time.
		kernelEvent e = new kernelEvent(this, 0.0);
		e.setAbsTime(PADOParam.INIT_DELAY + time());
		postEvent(e);
	}

	@Override
	public void refresh(Individual individual) {
		if (PADOParam.GUI && PADOParam.DRAW_TSP) {
			tsp.draw_result(individual);
		}
	}
}
