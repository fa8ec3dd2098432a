package cf.sim.mason;

import cf.common.Model;
import cf.sim.mason.devices.SimPosition3D;

import sim.util.Double3D;

/**
 * Position device that shows itself in the environment of its SimWorld3DMason.
 */
public class SimPosition3DMason extends SimPosition3D {
	public SimPosition3DMason(SimWorld3DMason world, Model parent, String name) {
		super(world, parent, name);
	}

	/**
	 * Called from the superclass constructor too, so it reads the world from Model.
	 */
	@Override
	public void update() {
		((SimWorld3DMason) world).environment.setObjectLocation(this, new Double3D(posx(), posy(), posz()));
	}
}
