package cf.sim.mason;

import java.awt.Color;

import javax.swing.JFrame;

import sim.display.Console;
import sim.display.Controller;
import sim.display.GUIState;
import sim.display3d.Display3D;
import sim.field.continuous.Continuous3D;
import sim.portrayal3d.continuous.ContinuousPortrayal3D;
import sim.portrayal3d.simple.SpherePortrayal3D;

/**
 * Mason world in space: SimPosition3DMason devices put themselves into environment.
 */
public class SimWorld3DMason extends SimWorldMason {
	public Continuous3D environment = new Continuous3D(10, 100, 100, 100);
	public GUIState gui;

	public SimWorld3DMason() {
	}

	/**
	 * Opens Mason's console and a 3D display of the positions in environment.
	 */
	@Override
	public void createController() {
		// setPos() does not update the field, so the start positions are put in here.
		for (Object o : environment.allObjects)
			if (o instanceof SimPosition3DMason)
				((SimPosition3DMason) o).update();

		gui = new GUIState(simstate) {
			Display3D display;

			@Override
			public void init(Controller c) {
				super.init(c);
				ContinuousPortrayal3D positions = new ContinuousPortrayal3D();
				positions.setField(environment);
				positions.setPortrayalForAll(new SpherePortrayal3D(Color.red, 2));
				display = new Display3D(600, 600, this);
				display.attach(positions, "Positions");
				display.translate(-50, -50, -50);
				display.scale(1.0 / 100);
				JFrame displayFrame = display.createFrame();
				displayFrame.setTitle("Positions");
				c.registerFrame(displayFrame);
				displayFrame.setVisible(true);
			}

			@Override
			public void start() {
				super.start();
				display.createSceneGraph();
				display.reset();
			}
		};
		Console console = new Console(gui);
		console.setVisible(true);
	}
}
