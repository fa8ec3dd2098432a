package api.app.net.example;

import api.SimNode;
import api.SimWorld;

public class MutexWorld extends SimWorld {

	// 3 nodes, each running one MutexNet
	public MutexWorld() {
		for (int i = 0; i < 3; i++)
			new MutexNet(new SimNode(this, "node" + i));
	}
}
