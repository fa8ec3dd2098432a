package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

/**
 * The image sink: logs every image that reaches the root (level 0, so also on stdout).
 */
class RootApp extends CyberApp {

	//////////////////////// start
	
	public RootApp(CyberNode node_) {
		super(node_);
	}
	
	//////////////////////// knowledge handling
	
	public void handleKnowledge(ApplicationKnowledge knew) {
		// Other knowledge types are ignored.
		if (knew instanceof ImageKnowledge) {
			handleImageKnowledge((ImageKnowledge)knew);
		}
	}

	void handleImageKnowledge(ImageKnowledge kimage) {
		log(0, "received image: " + kimage.logRepLong());
	}
	
}
