package cf.sim.mason;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Param;
import cf.sim.SimEngine;

public class SimStateMasonTest {

	boolean enableMason, realTime, useRealNetwork, cyberThread;
	boolean handled;

	@Before
	public void save() {
		enableMason = Param.EnableMason;
		realTime = Param.RealTime;
		useRealNetwork = Param.UseRealNetwork;
		cyberThread = Param.CyberThread;
	}

	@After
	public void restore() {
		Param.EnableMason = enableMason;
		Param.RealTime = realTime;
		Param.UseRealNetwork = useRealNetwork;
		Param.CyberThread = cyberThread;
	}

	@Test
	public void startKeepsTheEventsTheWorldHasScheduled() throws Exception {
		// The GUI's play button calls start() after world.initialize() has scheduled the first
		// events; Mason's own start() would reset the schedule and nothing would run.
		Param.EnableMason = true;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld2DMason world = new SimWorld2DMason();
		Engine.add(new Event(1.0) {
			public void handle() {
				handled = true;
			}
		});
		world.simstate.start();
		world.simstate.schedule.step(world.simstate);
		assertTrue(handled);
	}
}
