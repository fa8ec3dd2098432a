package cf.app.jigsaw;

import cf.real.RealNode;
import cf.real.RealWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * CyberApplication world for the jigsaw puzzle example.
 */
public class JigsawWorld extends RealWorld {
	/**
	 * Debugging flag.
	 */
	public static final boolean DEBUG = false;
	
	public static RealNode jigsawNode;
	public static List<JigsawApp> apps;
	public static JigsawBrowserApp browserApp;
	
	public JigsawWorld() {
		super();

		// Create the nodes.  We keep them in static variables so applications have access to them.
		jigsawNode = new RealNode(this,"JigsawNode");
		// These statics are overwritten each time a JigsawWorld is built. The panel reaches
		// browserApp through them.
		browserApp = new JigsawBrowserApp(jigsawNode);

		// Add the nodes to the world
		this.setNetworkNode(jigsawNode);

		apps = new ArrayList<JigsawApp>();
	}
}
