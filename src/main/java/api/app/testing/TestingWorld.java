/*
 * Builds a simulated world of SimNodes named "node0", "node1" and so on, each running one
 * TestingApp; the loop bound of 1 gives one node.
 */
package api.app.testing;

import api.SimNode;
import api.SimWorld;

	public class TestingWorld extends SimWorld {


		public TestingWorld() {

			for (int i = 0; i < 1; i++) {
				new TestingApp(new SimNode(this,"node" + i));
			}
		}


	}
