/*
 * Builds ten robot nodes, each with its own position device and one ScatteringApp bound to both.
 */
package api.app.scattering;

import api.SimNode;
import api.SimPosition;
import api.SimWorld;

public class ScatteringWorld extends SimWorld {
	public ScatteringWorld() {
		for (int i = 0; i < 10; i++ ) {
			SimNode robot = new SimNode(this,"RobotNode" + i);
			SimPosition pos = new SimPosition(this,robot,"PosDev" + i);
			new ScatteringApp(robot,pos);
		}
	}	
}
