package cf.app.net.framework.mason;

import cf.app.net.framework.Place;

import java.awt.Color;
import java.awt.Font;

import sim.portrayal.Portrayal2D;
import sim.portrayal.simple.LabelledPortrayal2D;
import sim.portrayal.simple.OvalPortrayal2D;
import sim.util.Double2D;

/**
 * A <code>Place</code> with visualization.
 * <br>
 * A MasonPlace creates a <code>Portrayal</code> for the visualization of 
 * a Net.
 */
public class MasonPlace extends Place {

	private double x;
	private double y;
	Portrayal2D portrayal;
	
	public MasonPlace(MasonNetApp net, String name, double x, double y) {
		super(net,name);
		// For example, (0,0) maps to (50,200) and (2,1) maps to (130,160).
		this.x = x*40 + 50;  // scale and shift into display coordinates
		this.y = y*(-40) + 200;  // y axis points downwards on the display
        // Places are green ovals of size 20 labelled with their name. MasonNetApp removes only
        // black ovals, so place portrayals survive token redraws.
        portrayal = 
    		new LabelledPortrayal2D(
    		    new OvalPortrayal2D(Color.green, 20), 0, 30, 1, 1,
    		    new Font("SansSerif", 0, 12), 0,
    		    name, Color.white, false);
	}
	
	public Portrayal2D getPortrayal() {
		return portrayal;
	}
	
	/**
	 * @return the position of this place
	 */
	public Double2D getPosition() { 
		return new Double2D(x,y);
	}

}
