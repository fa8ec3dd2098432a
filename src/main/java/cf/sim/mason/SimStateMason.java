package cf.sim.mason;

import cf.common.Param;
import cf.sim.SimEngine;

import sim.engine.SimState;

/**
 * Mason state of a SimWorldMason: its schedule holds the world's events.
 */
public class SimStateMason extends SimState {
	public SimWorldMason world;

	public SimStateMason(SimWorldMason world) {
		super(Param.SimulationSeed);
		this.world = world;
	}

	/**
	 * Mason's start() resets the schedule, which would drop the events world.initialize() has
	 * already scheduled, so the schedule is kept.
	 */
	@Override
	public void start() {
	}

	/**
	 * Reports the final world state when the GUI run stops.
	 */
	@Override
	public void finish() {
		super.finish();
		if (Param.GUI)
			SimEngine.quit();
	}
}
