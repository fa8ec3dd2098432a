package cf.sim.mason;

import java.awt.Color;

import javax.swing.JFrame;

import sim.display.Console;
import sim.display.Controller;
import sim.display.Display2D;
import sim.display.GUIState;
import sim.engine.SimState;
import sim.engine.Steppable;
import sim.field.continuous.Continuous2D;
import sim.field.continuous.Continuous3D;
import sim.portrayal.continuous.ContinuousPortrayal2D;
import sim.portrayal.simple.OvalPortrayal2D;
import sim.util.Double2D;
import sim.util.Double3D;

/**
 * Mason world in space: SimPosition3DMason devices put themselves into environment.
 */
public class SimWorld3DMason extends SimWorldMason {
	public Continuous3D environment = new Continuous3D(10, 100, 100, 100);
	public GUIState gui;

	public SimWorld3DMason() {
	}

	/**
	 * Opens Mason's console and a display of the x/y plane of environment (Mason's 3D display
	 * needs Java 3D natives that the Maven build does not bring).
	 */
	@Override
	public void createController() {
		// setPos() does not update the field, so the start positions are put in here.
		for (Object o : environment.allObjects)
			if (o instanceof SimPosition3DMason)
				((SimPosition3DMason) o).update();

		final Continuous2D xy = new Continuous2D(10, 100, 100);
		final Steppable project = new Steppable() {
			public void step(SimState state) {
				for (Object o : environment.allObjects) {
					Double3D p = environment.getObjectLocation(o);
					xy.setObjectLocation(o, new Double2D(p.x, p.y));
				}
			}
		};
		project.step(simstate);

		gui = new GUIState(simstate) {
			Display2D display;

			@Override
			public void init(Controller c) {
				super.init(c);
				ContinuousPortrayal2D positions = new ContinuousPortrayal2D();
				positions.setField(xy);
				positions.setPortrayalForNonNull(new OvalPortrayal2D(Color.red, 2));
				display = new Display2D(600, 600, this);
				display.setBackdrop(Color.white);
				display.attach(positions, "Positions (x,y)");
				JFrame displayFrame = display.createFrame();
				displayFrame.setTitle("Positions (x,y)");
				c.registerFrame(displayFrame);
				displayFrame.setVisible(true);
			}

			@Override
			public void start() {
				super.start();
				scheduleRepeatingImmediatelyAfter(project);
				display.reset();
				display.repaint();
			}
		};
		Console console = new Console(gui);
		console.setVisible(true);
	}
}
