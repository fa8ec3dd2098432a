package cf.sim.stage;

import cf.sim.SimEngine;
import cf.sim.SimWorld;

/**
 * Start of the Stage jobs through the launcher, e.g. run cf.sim.stage.StageEngine fork_stage
 * ControllerClass ControllerClassPath worldfile false: SimEngine.fork_stage runs the stage program
 * once per round. The world itself lives in the stage process, created by the controllers.
 */
class StageEngine extends SimEngine {
	public SimWorld createSimWorld() {
		return null;
	}
}
