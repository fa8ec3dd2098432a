package cf.app.brainmap;

import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

/**
 * The world of one brainmap user: a single node running the brainmap, sketch, graph, content
 * dissemination and edit applications. The node is the network node, so sessions, shapes and graph
 * changes reach the other running copies. The applications are reached through the static fields,
 * as the events and knowledge items address them there.
 */
public class BrainmapRealWorld extends RealWorld {

	public static BrainmapApp brainmapApp;
	public static SketchApp sketchApp;
	public static GraphApp graphApp;
	public static CDApp cdApp;

	public BrainmapRealWorld(GuiAdapter gui, FileAdapter fa) {
		RealNode node = new RealNode(this, "brainmap" + myEngineId());
		brainmapApp = new BrainmapApp(node);
		graphApp = new GraphApp(node);
		cdApp = new CDApp(node);
		new EditApp(node); // the constructor registers the app with the node
		sketchApp = new SketchApp(node, gui, fa);
		Log.stdout.println("Node and Apps created");

		setNetworkNode(node);
	}
}
