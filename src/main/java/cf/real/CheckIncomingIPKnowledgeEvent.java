/*
 * Event that hands a received IPKnowledge hello, with the datagram it came in, to
 * RealWorld.receiveIPKnowledge, which reads the sender's address and port from that datagram when
 * the hello is direct.
 */
package cf.real;

import cf.common.Event;

import java.net.DatagramPacket;

/** hello of another engine (see KnowledgeReceiver) */
public class CheckIncomingIPKnowledgeEvent extends Event {
	RealWorld world;
	IPKnowledge ip_k;
	DatagramPacket dp;

	public CheckIncomingIPKnowledgeEvent(double delay, RealWorld world, IPKnowledge ip_k, DatagramPacket dp) {
		super(delay);
		this.world = world;
		this.ip_k = ip_k;
		this.dp = dp;
	}

	public void handle() {
		world.receiveIPKnowledge(ip_k, dp);
	}
}
