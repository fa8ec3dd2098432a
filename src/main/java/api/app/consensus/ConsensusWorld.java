package api.app.consensus;

import api.SimNode;
import api.SimWorld;

/**
 * 
 * consensus world: 3 nodes, each running one ConsensusApp
 */

public class ConsensusWorld extends SimWorld {

	public ConsensusWorld() {
		for (int i = 0; i < 3; i++) {
			new ConsensusApp(new SimNode(this,"node"+i));
		}
	}
}
