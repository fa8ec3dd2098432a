/*
 * The base world for the MASON-backed simulator. Building one creates a SimStateMason bound to
 * this world and stores it in the static Engine.simworld, so that field refers to the most
 * recently built world. Subclasses supply createController.
 */
package cf.sim.mason;

import cf.api.CyberApplication;
import cf.common.Engine;
import cf.common.Model;
import cf.sim.SimWorld;

import java.util.LinkedList;

import sim.engine.SimState;

public abstract class SimWorldMason extends SimWorld {
	private int freshModelIndex = 0;
	/**
	 * Returns the current counter and then increments it, so the first call gives 0 and the next
	 * gives 1.
	 */
	public int freshModelIndex() {
		return freshModelIndex++;
	}

	private LinkedList<Model> allModels = new LinkedList<Model>();
	private LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();

	public int totModels() {
		return allModels.size();
	}

	public SimState simstate;
	
	public SimWorldMason () {
		simstate = new SimStateMason(this);
		Engine.simworld = this;
	}

	public abstract void createController();
}
