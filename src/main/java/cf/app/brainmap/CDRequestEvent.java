package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;

/**
 * Asks the content dissemination application to post k, split into blocks of blockSize bytes if
 * it is larger.
 */
public class CDRequestEvent extends ApplicationEvent {
	public ApplicationKnowledge k;
	public String id;
	public int blockSize;

	public CDRequestEvent(ApplicationKnowledge k, String id, int blockSize) {
		super(BrainmapRealWorld.cdApp, 0.0d);
		this.k = k;
		this.id = id;
		this.blockSize = blockSize;
	}
}
