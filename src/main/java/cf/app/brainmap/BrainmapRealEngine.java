package cf.app.brainmap;

import cf.app.brainmap.jre.JREGuiAdapter;
import cf.real.RealEngine;
import cf.real.RealWorld;
import cf.util.Log;

/**
 * Runs the brainmap of one user in real time, with the Swing display.
 */
public class BrainmapRealEngine extends RealEngine {

	public RealWorld createRealWorld() {
		FileAdapter fa;
		try {
			fa = new FileAdapter();
		} catch (Exception e) {
			Log.stderr.println("BrainmapRealEngine - " + e.getMessage());
			System.exit(1);
			return null;
		}
		return new BrainmapRealWorld(new JREGuiAdapter(), fa);
	}
}
