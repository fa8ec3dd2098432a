package api.app.competition;

import api.SimNode;
import api.SimWorld;

/**
 * 
 * competition world: one node producing the task, 3 nodes competing to compute it
 */

public class CompetitionWorld extends SimWorld {

	public CompetitionWorld() {
		new ProductionApp(new SimNode(this,"ProductionNode"));
		for (int i = 0; i < 3; i++) {
			new CompetitionApp(new SimNode(this,"CompetitionNode"+i));
		}
	}
}
