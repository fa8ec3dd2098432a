/*
 * Builds an eight-node world with one LogicApp per node, sets node1 as the network node, and
 * registers one neighbor host. node1 matters because LogicApp posts the initial goal and delivers
 * the final result only on that node.
 */
package lf.app.factorial;

import cf.real.RealNode;
import cf.real.RealWorld;

public class LogicWorld extends RealWorld {

	// constructor of world building
	public LogicWorld() {
		super();

		// create the nodes
		RealNode node1 = new RealNode(this, "node1");
		RealNode node2 = new RealNode(this, "node2");
		RealNode node3 = new RealNode(this, "node3");
		RealNode node4 = new RealNode(this, "node4");
		RealNode node5 = new RealNode(this, "node5");
		RealNode node6 = new RealNode(this, "node6");
		RealNode node7 = new RealNode(this, "node7");
		RealNode node8 = new RealNode(this, "node8");

		// node1 is the network node
		setNetworkNode(node1);
		addNeighbor("neighbor-host.example");

		// Each app is bound to its node in the LogicApp constructor, so these calls need no stored
		// reference.
		new LogicApp(node1);
		new LogicApp(node2);
		new LogicApp(node3);
		new LogicApp(node4);
		new LogicApp(node5);
		new LogicApp(node6);
		new LogicApp(node7);
		new LogicApp(node8);
	}
}
