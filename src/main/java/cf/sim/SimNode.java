/*
 * Simulated delay-tolerant network node that keeps a queue of pending bundles and routes them over
 * the links its callbacks report as available. Bundles from local status requests and from link
 * receptions both pass through processIncomingBundle. That method deduplicates by sequence number,
 * schedules expiration, delivers bundles addressed to this node, and routes the rest. A knowledge
 * bundle is sent only over a link leading directly to its destination and is marked discarded once
 * handed to a link. Any data bundle that reaches routing prints a message and ends the process.
 * Becoming available, delivering a bundle and firing a retransmission event each trigger another
 * routing pass over the pending queue.
 */
package cf.sim;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.Model;
import cf.common.Node;
import cf.common.NodeList;
import cf.common.Param;
import cf.sim.dtn.Address;
import cf.sim.dtn.Bundle;
import cf.sim.dtn.BundleList;
import cf.sim.dtn.DataPayload;
import cf.sim.dtn.KnowledgePayload;
import cf.sim.dtn.Payload;
import cf.sim.dtn.SimKnowledgeManager;
import cf.sim.dtn.SimLink;
import cf.sim.dtn.SimLinkList;
import cf.sim.dtn.Transmission;
import cf.sim.dtn.TransmissionPayload;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.util.Log;

import java.util.BitSet;
import java.util.ListIterator;

public class SimNode extends Node implements CyberNode {
	private JavaStageCtrlCyberFramework ctrl;

	/**
	 * Every plain constructor builds its own SimKnowledgeManager and also writes it into the
	 * superclass field, so km() here and super.km() return the same manager. Each constructor also
	 * registers the new Address in the world's address list.
	 */
	public SimNode(SimWorld world) {
		super(world);
		this.world = world;
		km = new SimKnowledgeManager(world, this);
		super.km = this.km;
		addr = new Address(this);
		world.allAddr().add(addr);
	}

	public SimNode(SimWorld world, String name) {
		super(world, name);
		this.world = world;
		km = new SimKnowledgeManager(world, this);
		super.km = this.km;
		addr = new Address(this);
		world.allAddr().add(addr);
	}

	public SimNode(SimWorld world, Model parent) {
		super(world, parent);
		this.world = world;
		km = new SimKnowledgeManager(world, this);
		super.km = this.km;
		addr = new Address(this);
		world.allAddr().add(addr);
	}

	public SimNode(SimWorld world, Model parent, String name) {
		super(world, parent, name);
		this.world = world;
		km = new SimKnowledgeManager(world, this);
		super.km = this.km;
		addr = new Address(this);
		world.allAddr().add(addr);
	}

	/**
	 * The ctrl constructors delegate to the matching plain constructor and then keep the
	 * controller; the plain constructors leave ctrl null.
	 */
	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world) {

		this(world);
		this.ctrl = ctrl;
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world,
			String name) {
		this(world, name);
		this.ctrl = ctrl;
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world,
			Model parent) {
		this(world, parent);
		this.ctrl = ctrl;
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world,
			Model parent, String name) {
		this(world, parent, name);
		this.ctrl = ctrl;
	}

	/**
	 * Outgoing and incoming links are added only through addOutgoingLink and addIncomingLink. The
	 * connected, sensed and available lists are maintained by the handleLink callbacks.
	 */
	private SimLinkList outgoingLinks = new SimLinkList();
	private SimLinkList connectedLinks = new SimLinkList();
	private SimLinkList sensedLinks = new SimLinkList();
	private SimLinkList availableLinks = new SimLinkList();
	private SimLinkList incomingLinks = new SimLinkList();
	/**
	 * These counters rise on every up or sensed-up event for a link, including repeats for the
	 * same link, and are never decremented.
	 */
	private int contacts;
	private int sensedContacts;
	private BundleList pending = new BundleList();
	private BundleList delivered = new BundleList();
	/**
	 * Bit i is set once a bundle with sequence number i has been delivered here. It stays set, so
	 * later copies with the same seq are rejected.
	 */
	private BitSet delSeqSet = new BitSet(Param.MaxBundles);

	private Address addr;
	private SimWorld world;
	private SimKnowledgeManager km;

	public SimKnowledgeManager km() {
		return km;
	}

	public KnowledgeBase kb() {
		return super.km().kb();
	}

	public SimNode node() {
		return this;
	}

	public JavaStageCtrlCyberFramework ctrl() {
		return ctrl;
	}

	public Address addr() {
		return addr;
	}

	public SimLinkList outgoingLinks() {
		return outgoingLinks;
	}

	public SimLinkList incomingLinks() {
		return incomingLinks;
	}

	public SimLinkList sensedLinks() {
		return sensedLinks;
	}

	public SimLinkList availableLinks() {
		return availableLinks;
	}

	public void addOutgoingLink(SimLink l) {
		outgoingLinks.add(l);
	}

	public void addIncomingLink(SimLink l) {
		incomingLinks.add(l);
	}

	/**
	 * Each link-up event is counted, and the link is added to connectedLinks.
	 */
	public void handleLinkUp(SimLink l) {
		contacts++;
		connectedLinks.add(l);
	}

	public void handleLinkDown(SimLink l) {
		connectedLinks.remove(l);
	}

	public void handleLinkSensedUp(SimLink l) {
		sensedLinks.add(l);
		sensedContacts++;
	}

	public void handleLinkSensedDown(SimLink l) {
		sensedLinks.remove(l);
	}

	/**
	 * A newly available link may give a route to a destination, so every pending knowledge or data
	 * bundle is routed again. Bundles that routing marks discarded are removed through the
	 * iterator, so the list is not modified while being traversed.
	 */
	public void handleLinkAvailable(SimLink l) {
		availableLinks.add(l);
		ListIterator<Bundle> li = pending.listIterator();
		while (li.hasNext()) {
			Bundle b = li.next();
			if (!b.isKnowledge() && !b.isData()) {
				continue;
			}
			performRouting(b);
			if (b.discarded()) {
				li.remove();
			}
		}
	}

	public void handleLinkUnavailable(SimLink l) {
		availableLinks.remove(l);
	}

	public int queued(SimLink l) {
		return l.queued();
	}

	/**
	 * The status is wrapped in a bundle sourced at this node and queued through
	 * processIncomingBundle. The private requestTransmission always returns true, so this method
	 * always returns true.
	 */
	public boolean requestStatusTransmission(Address dest,
			KnowledgePayload status, double expiration) {

		Bundle b = new Bundle(world, dest, this, status, expiration);
		if (requestTransmission(b) == true) {
			return true;
		} else {
			return false;
		}
	}

	public void requestTransmission(SimLink l, TransmissionPayload m) {
		assert (l.transmitter() == this);
		l.requestTransmission(m);
	}

	/**
	 * A transmission happens only while the link's queue is shorter than Param.BusyQueueLength.
	 * For example, with a limit of 3 and 3 queued, it returns false and the bundle stays pending.
	 * The copy from newTransmission is what travels on the link. Non-knowledge bundles also get a
	 * retransmission check after Param.RetransmissionDelay, while knowledge bundles are discarded
	 * by performRouting after a successful send.
	 */
	public boolean transmitBundle(SimLink l, Bundle b) {
		assert (b.created() || b.received());
		log(2, "link " + l.logRepShort() + " transmitBundle "
				+ b.logRepShort());
		if (l.queued() < Param.BusyQueueLength) {
			Bundle cb = b.newTransmission();
			if (b.isKnowledge()) {
				
				log(2, "b.isKnowledge() " + b.logRepLong());
			} else {
				postEvent(new BundleRetransmissionEvent(
						Param.RetransmissionDelay, b));
			}
			requestTransmission(l, cb);
			return true;
		} else {
			log(2, "link " + l.logRepShort() + " busy for " + logRepShort());
			return false;
		}
	}

	/**
	 * Bundles discarded since the event was posted are skipped; the others go through routing
	 * again.
	 */
	public void handleBundleRetransmission(Bundle b) {
		if (!b.discarded()) {
			log(2, "checking for potential retransmission of "
					+ b.logRepLong());
			performRouting(b);
		}
	}

	/**
	 * There is no multi-hop forwarding: a knowledge bundle leaves only over an available link
	 * chosen for its destination node. If the destination address has no node, or no such link is
	 * free, the bundle stays pending for a later routing pass.
	 */
	public void performRouting(Bundle b) {
		log("performRouting " + b.logRepLong());
		if (b.isKnowledge()) {
			SimNode dest = b.dest().node();
			if (dest != null) {
				
				SimLink l = selectDirectLink(dest, availableLinks);
				if (l != null && transmitBundle(l, b)) {
					b.handleDiscard(); // no more pending transmissions
				}
			}
		} else if (b.isData()) {
			Log.stderr
					.println("data bundle routing not supported in this version");
			System.exit(0);
		}
	}

	/**
	 * Only transmissions whose payload is a Bundle are processed; any other payload is logged and
	 * dropped. The bundle records the reception link before it is queued.
	 */
	public void handleReception(SimLink l, Transmission m) {
		log(2, "received " + m.logRepLong());
		if (m.payload() instanceof Bundle) {
			Bundle b = (Bundle) m.payload();
			b.handleReception(l);
			log(2, "received and accepted " + b.logRepLong());
			processIncomingBundle(b);
		}
	}

	private boolean requestTransmission(Bundle b) {
		processIncomingBundle(b);
		return true;
	}

	/**
	 * An expired item is ignored. Otherwise kb().ignore returns an existing entry that subsumes k,
	 * or null. Only when it returns null is k stored in the knowledge base and passed to every
	 * application.
	 */
	private void handleKnowledgeReceivedEvent(KnowledgeReceivedEvent e) {
		ApplicationKnowledge k = e.k;
		log("handling knowledge: " + k.logRepShort());
		if (k.expired() == false) {
			ApplicationKnowledge kold = km.kb().ignore(k);
			if (kold == null) {
				km.kb().update(k);
				for (CyberApplication app : allApplications()) {
					if (app instanceof CyberApplication) {
						k.handle(app);
					}
				}
			} else {
				log("ignoring obsolete knowledge - subsumed by: "
						+ kold.toString());
			}
		} else {
			log("ignoring expired knowledge: " + k.toString());
		}
	}

	/**
	 * Bundles addressed to other nodes are left untouched here and remain pending for forwarding.
	 */
	private void deliverLocally(Bundle b) {
		log("deliver locally " + b.logRepLong());
		if (b.dest().node() == node()) {
			// bundle terminates at this node
			Payload p = b.payload();
			if (p instanceof KnowledgePayload) {
				deliverKnowledgeBundle(b);
			} else {
				assert (false);
			}
		}
	}

	/**
	 * The first bundle with a given seq is handed to the knowledge manager, marked discarded,
	 * removed from pending, and followed by a rerouting pass. A later bundle with the same seq
	 * only produces a duplicate log line, because its bit is already set.
	 */
	private void deliverKnowledgeBundle(Bundle b) {
		if (!delSeqSet.get(b.seq())) {
			delSeqSet.set(b.seq());
			log(b.logRepLong() + " delivered");
			if (km != null) {
				km.handleStatusDelivery(b.src(), (KnowledgePayload) b
						.payload());
			}
			b.handleDiscard();
			pending.remove(b);
			handleKnowledgeBundle();
		} else {
			log(2, "duplicate bundle " + b.logRepLong()
					+ " discarded (already delivered)");
		}
	}

	/**
	 * Every pending bundle not yet discarded is routed again; those discarded by that attempt are
	 * removed in place.
	 */
	private void handleKnowledgeBundle() {
		log(2, "handle new knowledge bundle");
		ListIterator<Bundle> li = pending.listIterator();
		while (li.hasNext()) {
			Bundle b = li.next();
			if (!b.discarded()) {
				performRouting(b);
				if (b.discarded()) {
					li.remove();
				}
			}

		}
	}

	/**
	 * A bundle whose seq matches a pending bundle either discards the incoming one or replaces the
	 * pending one, depending on Param.DiscardIncomingDuplicate. The rest of the method runs only
	 * for bundles that survive this check.
	 */
	private void processIncomingBundle(Bundle b) {

		Bundle pb = pending.findSeq(b.seq());
		if (pb != null) {
			if (Param.DiscardIncomingDuplicate) {
				log(2, "incoming bundle discarded " + b.logRepLong()
						+ "(duplicate of pending bundle)");
				b.handleDiscard();
				return;
			} else {
				// only seq is compared, so b is not necessarily a true
				// duplicate (b.src() may differ);
				// the pending bundle is discarded so that b replaces it
				log(2, "pending bundle discarded " + pb.logRepLong()
						+ "(to be replaced by incoming duplicate)");
				pb.handleDiscard();
				pending.remove(pb);
			}
		}
		Payload p = b.payload();
		if (p instanceof DataPayload) {
			// Data bundles get a random earliest send time between Param.MinBundleWaitingTime and
			// Param.MaxBundleWaitingTime after now.
			b.earliestTransmissionTime = SimEngine.time()
					+ SimEngine.dist.sampleUniform(Param.MinBundleWaitingTime,
							Param.MaxBundleWaitingTime);
		}
		log(2, "queueing " + b.logRepLong());
		pending.add(b);
		// timeToExpire is an absolute time, so subtracting now gives the remaining delay. For
		// example, 50 - 30 = 20 means an expiration event fires 20 time units later, while 30 - 30
		// = 0 expires the bundle at once.
		double expirationTime = b.timeToExpire() - SimEngine.time();
		if (expirationTime <= 0) {
			// bundle expired
			handleBundleExpiration(b);
		} else {
			if (expirationTime <= Param.MaxTime) {
				// the event is relevant within the simulation horizon
				postEvent(new BundleExpirationEvent(expirationTime, b));
			}
			deliverLocally(b);
			// Once the hop count reaches Param.StopAfterHops, the bundle is kept in pending but
			// never forwarded from here.
			if (b.hops() >= Param.StopAfterHops) {
				log(2, "incoming bundle terminated " + b.logRepLong()
						+ "(max hops reached)");
			} else {
				performRouting(b);
				if (b.discarded()) {
					pending.remove(b);
				}
			}
		}
	}

	/**
	 * The sampled value is used directly as a list index. An empty list yields null, and the
	 * caller treats that as no route.
	 */
	private SimLink selectRandomNextHopLink(SimLinkList available) {
		int choices = available.size();

		if (choices == 0) {
			return null;
		}

		int selection = SimEngine.dist.sampleUniform(0, choices);
		return available.get(selection);

	}

	private SimLink selectDirectLink(SimNode dest, SimLinkList available) {
		SimLinkList sl;

		sl = available.selectLinksTo(dest);
		return selectRandomNextHopLink(sl);
	}

	/**
	 * Collects each receiver of an outgoing link once, even when several links lead to the same
	 * node.
	 */
	@SuppressWarnings("unused")
	private NodeList outgoingNeighbors() {
		NodeList r = new NodeList();
		SimLinkList ol = this.node().outgoingLinks;
		for (SimLink l : ol) {
			SimNode receiver = l.receiver();
			if (!r.contains(receiver)) {
				r.add(receiver);
			}
		}
		return r;
	}

	/**
	 * Both branches remove the bundle; the log message only tells global expiry from local expiry.
	 * When Param.DiscardExpiredBundles is false, or the bundle is already discarded, it stays in
	 * pending.
	 */
	private void handleBundleExpiration(Bundle b) {
		if (Param.DiscardExpiredBundles && !b.discarded()) {
			if (b.expired()) {
				pending.remove(b);
				log(b.logRepLong() + " discarded (global expiration)");
			} else {
				pending.remove(b);
				log(b.logRepLong() + " discarded (local expiration)");
			}
		}
	}

	public void terminate() {
	}

	/**
	 * Each event fires after its delay and calls back into the node that created it.
	 */
	private class BundleRetransmissionEvent extends Event {
		Bundle b;

		BundleRetransmissionEvent(double delay, Bundle b) {
			super(delay);
			this.b = b;
		}

		public void handle() {
			handleBundleRetransmission(b);
		}
	}

	private class KnowledgeReceivedEvent extends Event {
		SimNode node;
		ApplicationKnowledge k;

		KnowledgeReceivedEvent(SimNode eventNode, double delay,
				ApplicationKnowledge k) {
			super(delay);
			node = eventNode;
			this.k = k;
		}

		public void handle() {
			node.handleKnowledgeReceivedEvent(this);
		}

	}

	private class BundleExpirationEvent extends Event {
		Bundle b;

		BundleExpirationEvent(double delay, Bundle b) {
			super(delay);
			this.b = b;
		}

		public void handle() {
			handleBundleExpiration(b);
		}
	}

}
