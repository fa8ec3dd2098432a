package api.app.sensorrobots;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Log;

/**
 * The image sink: logs every image that reaches the root, and shows it on stdout.
 */
class RootApp extends CyberApp {
	
	public RootApp(CyberNode node) {
		super(node);
	}
	
	/**
	 * Any other knowledge type is ignored.
	 */
	public void handleKnowledge(ApplicationKnowledge knew) {
		if (knew instanceof ImageKnowledge) {
			handleImageKnowledge((ImageKnowledge) knew);
		}
	}
	
	void handleImageKnowledge(ImageKnowledge kimage) {
		log("received image: " + kimage.logRepLong());
		Log.stdout.println(logRepShort() + ">received image: " + kimage.logRepLong());
	}
}
