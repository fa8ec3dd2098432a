/*
 * Creates a single real node named node1 and attaches the n-queens LogicApp to it.
 */
package lf.app.nqueens;

import cf.real.RealNode;
import cf.real.RealWorld;

public class LogicWorld extends RealWorld {

	public LogicWorld() {
		RealNode node1 = new RealNode(this, "node1");
		new LogicApp(node1);
	}
}
