package cf.app.net.framework.mason;

import cf.sim.mason.SimWorld2DMason;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JFrame;

import sim.display.Display2D;
import sim.field.continuous.Continuous2D;
import sim.portrayal.continuous.ContinuousPortrayal2D;

/**
 * This class allows for the visualization of coloured Petri nets.
 * <br>A Net to be visualized must be set by 
 * <br><code>setBlessedNet(MasonNetApp net)</code> 
 * <br> A visualized MasonNetApp is rendered to the field <code>netEnvironment</code>.
 *
 */
public class MasonNetWorld extends SimWorld2DMason {
	
	// environment for the blessed net application
	public Continuous2D netEnvironment = null;

	/**
	 * This must be set before createController runs, otherwise no net display is built.
	 */
	public MasonNetApp blessedNet = null;
	
	/** 
	 * Set the blessed application of this Mason-GUI 
	 */
	protected void setBlessedNet(MasonNetApp net) {
		blessedNet = net;
	}

	/**
	 * Initializing the GUI. 
	 * <br>In addition to the standard initialization routines the Mason-GUI for a Petri-net will be initialized.
	 **/
	@Override
	public void createController() {
		super.createController();
		// initNetGui uses gui and its controller, so it runs after the superclass setup.
		initNetGui();
	}
	
	/** 
	 * Initializing the net. 
	 * <br><br>
	 * Creates the net display and adds all places of the blessed app to it.
	 **/
	protected void initNetGui() {
		// Without a blessed net the display is skipped and netEnvironment stays null.
		if (blessedNet == null) return;
		
		// GRAPHICS
	 	netEnvironment = new Continuous2D(10,500,500);    // discretization: 10
		// The field is 500 by 500. MasonPlace maps coordinates x from -1.25 to 11.25 and y from
		// -7.5 to 5 into it.
		ContinuousPortrayal2D netEnvironmentField = new ContinuousPortrayal2D();
	 	netEnvironmentField.setField(netEnvironment);
        Display2D display = new Display2D(600, 600, gui, 1);
        display.setBackdrop(Color.black);
        display.attach(netEnvironmentField, "Petri Net");
        JFrame displayFrame = display.createFrame();
        Rectangle rect = displayFrame.getBounds();
        // Moves the net window to x = 1000 so that it sits beside the main display.
        rect.x = 1000;
        displayFrame.setBounds(rect);
        displayFrame.setTitle("Petri Net");
        displayFrame.setVisible(true);
        gui.controller.registerFrame(displayFrame); // register frame so it appears in the "Display" list

        // Add places to the GUI
        blessedNet.setEnvironment(netEnvironment);
	}
}
