package cf.sim.mason;

import java.awt.Color;

import javax.swing.JFrame;

import sim.display.Console;
import sim.display.Controller;
import sim.display.Display2D;
import sim.display.GUIState;
import sim.field.continuous.Continuous2D;
import sim.portrayal.continuous.ContinuousPortrayal2D;
import sim.portrayal.simple.OvalPortrayal2D;

/**
 * Mason world on a plane: SimPosition2DMason devices put themselves into environment.
 */
public class SimWorld2DMason extends SimWorldMason {
	public Continuous2D environment = new Continuous2D(10, 500, 500);
	public GUIState gui;

	public SimWorld2DMason() {
	}

	/**
	 * Opens Mason's console and a display of the positions in environment.
	 */
	@Override
	public void createController() {
		// setPos() does not update the field, so the start positions are put in here.
		for (Object o : environment.allObjects)
			if (o instanceof SimPosition2DMason)
				((SimPosition2DMason) o).update();

		gui = new GUIState(simstate) {
			Display2D display;

			@Override
			public void init(Controller c) {
				super.init(c);
				ContinuousPortrayal2D positions = new ContinuousPortrayal2D();
				positions.setField(environment);
				positions.setPortrayalForNonNull(new OvalPortrayal2D(Color.red, 5));
				display = new Display2D(600, 600, this);
				display.setBackdrop(Color.white);
				display.attach(positions, "Positions");
				JFrame displayFrame = display.createFrame();
				displayFrame.setTitle("Positions");
				c.registerFrame(displayFrame);
				displayFrame.setVisible(true);
			}

			@Override
			public void start() {
				super.start();
				display.reset();
				display.repaint();
			}
		};
		Console console = new Console(gui);
		console.setVisible(true);
	}
}
