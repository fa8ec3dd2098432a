package api.app.time;

import api.SimNode;
import api.SimWorld;

	/**
	 * 3 nodes, each running one TimerApp.
	 */
	public class TimeWorld extends SimWorld {

		public TimeWorld() {
			for (int i = 0; i < 3; i++) {
				new TimerApp(new SimNode(this,"node" + i));
			}
		}
	}
