package cf.sim.mason;

import cf.common.Model;
import cf.sim.mason.devices.SimPosition2D;

import sim.util.Double2D;

/**
 * Position device that shows itself in the environment of its SimWorld2DMason.
 */
public class SimPosition2DMason extends SimPosition2D {
	public SimPosition2DMason(SimWorld2DMason world, Model parent, String name) {
		super(world, parent, name);
	}

	/**
	 * Called from the superclass constructor too, so it reads the world from Model.
	 */
	@Override
	public void update() {
		((SimWorld2DMason) world).environment.setObjectLocation(this, new Double2D(posx(), posy()));
	}
}
