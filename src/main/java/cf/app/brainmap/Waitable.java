package cf.app.brainmap;

/**
 * An item of a WaitingQueue; items of partner queues with the same id meet.
 */
public interface Waitable {
	public String id();
}
