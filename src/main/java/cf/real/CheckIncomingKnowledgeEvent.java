/*
 * Event that hands a received knowledge base to RealWorld.receiveKnowledge, which posts one
 * KnowledgeUpdateEvent on the network node for each item.
 */
package cf.real;

import cf.common.Event;
import cf.common.KnowledgeBase;

/** knowledge received from another engine (see KnowledgeReceiver) */
public class CheckIncomingKnowledgeEvent extends Event {
	RealWorld world;
	KnowledgeBase kb;

	public CheckIncomingKnowledgeEvent(double delay, RealWorld world, KnowledgeBase kb) {
		super(delay);
		this.world = world;
		this.kb = kb;
	}

	public void handle() {
		world.receiveKnowledge(kb);
	}
}
