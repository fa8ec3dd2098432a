package cf.app.competition;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

class CompetitionWorld extends SimWorld {

	// one node producing the task, 3 nodes competing to compute it, linked pairwise both ways
	CompetitionWorld() {
		int n = 4;

		SimNode[] node = new SimNode[n];

		node[0] = new SimNode(this, "ProductionNode");
		new ProductionApp(node[0]);
		for (int i = 1; i < n; i++) {
			node[i] = new SimNode(this, "CompetitionNode" + i);
			new CompetitionApp(node[i]);
		}

		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				SimLink l = addSymmetricLink(node[i], node[j], LinkType.Persistent);
				handleLinkChange(true, l);
			}
		}
	}

}
