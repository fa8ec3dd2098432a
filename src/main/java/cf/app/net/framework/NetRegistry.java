package cf.app.net.framework;

import java.util.HashMap;

/**
 * The nets of this engine by class name, so that a token read from another engine finds a net of
 * its kind here.
 */
public class NetRegistry {

	private static HashMap<String,Net> nets = new HashMap<String,Net>();

	public static synchronized void addNet(Net net) {
		nets.put(net.getClass().getName(),net);
	}

	public static synchronized Net getNet(String className) {
		return nets.get(className);
	}
}
