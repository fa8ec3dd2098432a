package cf.app.cyberping;

import cf.real.RealNode;
import cf.real.RealWorld;

/**
 * One node running CyberPingApp; it is the network node, and every other engine it finds is
 * pinged. The node name carries the engine id, so pings and answers of different engines differ.
 */
public class CyberPingWorld extends RealWorld {
	private static final double WAIT_TIME = 1.0; //seconds between pings

	private CyberPingApp app;

	public CyberPingWorld() {
		RealNode node = new RealNode(this, "ping" + myEngineId());
		app = new CyberPingApp(node, WAIT_TIME);
		setNetworkNode(node);
	}

	@Override
	public void close() {
		super.close();
		app.print();
	}
}
