package api.app.oldnet;

import api.SimNode;
import api.SimWorld;

public class NetExecWorld extends SimWorld {

	// a single node running one NetExecApp
	public NetExecWorld() {
		new NetExecApp(new SimNode(this, "node0"));
	}
}
