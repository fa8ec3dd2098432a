/*
 * Simulation world that owns every link, address and bundle list and starts the simulation. When
 * Param.UseSimNetwork is set, initialize links each child SimNode to its parent with a symmetric
 * link pair. It then either runs every model in its own CyberThread or initializes each model on
 * the calling thread, node knowledge managers first. With dynamic links, it starts an endless
 * up/down cycle per link pair. Links are always created in both directions, each pointing at the
 * other as its reverse, and handleLinkChange switches both together. close waits for the thread
 * pool to finish.
 */
package cf.sim;

import cf.common.CyberThread;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.sim.dtn.AddressList;
import cf.sim.dtn.BundleList;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.dtn.SimLinkList;
import cf.sim.pn.SimMobility;
import cf.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SimWorld extends World {
	private SimLinkList allLinks = new SimLinkList();
	private AddressList allAddr = new AddressList();
	private BundleList allBundles = new BundleList();
	private SimMobility sm;
	/**
	 * Post-incremented counter that gives links distinct indices in creation order, starting at 0.
	 */
	private int freshLinkIndex = 0;

	public SimWorld() {
	}

	@Override
	public void initialize() {
		if (Param.UseSimNetwork) {
			initLinks();
		}
		// One CyberThread is submitted per model to a pool sized by the node count. The start flag
		// is set inside a block synchronized on this world.
		if (Param.CyberThread && Param.MultiQ) {
			SimEngine.cyberThreadExecutor = Executors
					.newFixedThreadPool(allNodes.size());
			for (Model n : allModels) {
				SimEngine.cyberThreadExecutor.execute(new CyberThread(this, n));
			}
			synchronized (this) {
				cyberThreadStart = true;
			}

		} else {
		
			// With CyberThread but without MultiQ, a pool of Param.ThreadPoolSize threads is
			// created, yet models are still initialized here on the calling thread.
			if (Param.CyberThread && !Param.MultiQ) {
				SimEngine.cyberThreadExecutor = Executors
						.newFixedThreadPool(Param.ThreadPoolSize);
			}
			for (Model n : allModels) {

				if (n instanceof Node) {
					Node node = (Node) n;
					node.km().initialize();
				}
				n.initialize();
			}

		}
		// Every link, or symmetric pair of links, starts one up/down cycle in the up state.
		if (Param.UseSimNetwork && Param.DynamicLinks) {
			Set<SimLink> started = new HashSet<SimLink>();
			for (SimLink l : allLinks) {
				// handleLinkChange also switches the reverse link, so each pair must start only
				// once. For example, A→B is added first, and B→A is then skipped because its
				// reverse is already in the set.
				if (!started.contains(l.reverse())) {
					started.add(l);
					handleRandomLinkChange(true, l);
				}
			}
		}

	}

	/**
	 * The parent is cast to SimNode, so every parent of a SimNode must be a SimNode. Each new
	 * parent-child pair uses the Param defaults and is brought up immediately.
	 */
	public void initLinks() {
		for (Model model : allModels()) {
			if (model instanceof SimNode) {
				Model p = model.parent();
				if (p != null) {
					SimLink l = addSymmetricLink((SimNode) p, (SimNode) model,
							LinkType.ParentChild, Param.LinkCost,
							Param.LinkLatency, Param.LinkBandwidth,
							Param.LinkErrorRate);

					handleLinkChange(true, l);
				}
			}
		}
	}

	/**
	 * Waits in 2-second rounds until every pool task has finished. An interruption is printed, and
	 * the completion message is printed after it anyway.
	 */
	public void close() {
		try {
			if (Param.CyberThread) {
				SimEngine.cyberThreadExecutor.shutdown();

				try {
					while (!SimEngine.cyberThreadExecutor.awaitTermination(2000,
							TimeUnit.MILLISECONDS))
						;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.stdout.println("all threads terminated");
			}

		} catch (Exception e) {
			Log.stderr.println("SimWorld.close - " + e);
			e.printStackTrace();
		}

	}

	public int freshLinkIndex() {
		return freshLinkIndex++;
	}

	public SimLinkList allLinks() {
		return allLinks;
	}

	public AddressList allAddr() {
		return allAddr;
	}

	public BundleList allBundles() {
		return allBundles;
	}

	public SimMobility sm() {
		return sm;
	}

	public void setSimMobility(SimMobility sm) {
		this.sm = sm;
	}

	public SimNode firstNode() {
		return ((SimNode) allNodes.getFirst());
	}

	/**
	 * Returns the node at the position after n's index in allNodes.
	 */
	public SimNode nextNode(SimNode n) {
		return (SimNode) (allNodes.getNode(n.index() + 1));
	}

	public int totLinks() {
		return allLinks.size();
	}

	// create a link
	public SimLink addLink(SimNode transmitter, SimNode receiver,
			LinkType type, double cost, double latency, double bandwidth,
			double errorRate) {
		int index = freshLinkIndex();
		SimLink l = new SimLink(this, index, transmitter, receiver, type, cost,
				latency, bandwidth, errorRate);
		allLinks.add(l);
		return l;
	}

	public SimLink addLink(SimNode transmitter, SimNode receiver,
			LinkType type, double cost, double latency, double bandwidth,
			double errorRate, double avgUpTime, double avgDownTime) {
		int index = freshLinkIndex();
		SimLink l = new SimLink(this, index, transmitter, receiver, type, cost,
				latency, bandwidth, errorRate, avgUpTime, avgDownTime);
		allLinks.add(l);
		return l;
	}

	// create a pair of links
	public SimLink addSymmetricLink(SimNode transmitter, SimNode receiver,
			LinkType type) {
		return addSymmetricLink(transmitter, receiver, type, Param.LinkCost,
				Param.LinkLatency, Param.LinkBandwidth, Param.LinkErrorRate);
	}

	/**
	 * The two links get consecutive indices and reference each other as reverse. The
	 * transmitter-to-receiver link is the one returned.
	 */
	public SimLink addSymmetricLink(SimNode transmitter, SimNode receiver,
			LinkType type, double cost, double latency, double bandwidth,
			double errorRate) {
		SimLink l = addLink(transmitter, receiver, type, cost, latency,
				bandwidth, errorRate);
		SimLink rl = addLink(receiver, transmitter, type, cost, latency,
				bandwidth, errorRate);
		l.setReverse(rl);
		rl.setReverse(l);
		return l;
	}

	public SimLink addSymmetricLink(SimNode transmitter, SimNode receiver,
			LinkType type, double cost, double latency, double bandwidth,
			double errorRate, double avgUpTime, double avgDownTime) {
		SimLink l = addLink(transmitter, receiver, type, cost, latency,
				bandwidth, errorRate, avgUpTime, avgDownTime);
		SimLink rl = addLink(receiver, transmitter, type, cost, latency,
				bandwidth, errorRate, avgUpTime, avgDownTime);
		l.setReverse(rl);
		rl.setReverse(l);
		return l;
	}

	/**
	 * Does nothing unless Param.UseSimNetwork is set; otherwise the link and its reverse, if any,
	 * take the same state.
	 */
	public void handleLinkChange(boolean up, SimLink l) {
		if (Param.UseSimNetwork) {
			l.handleLinkChange(up);
			SimLink rl = l.reverse();
			if (rl != null) {
				rl.handleLinkChange(up);
			}
		}
	}

	/**
	 * Carries the target state for one future link change.
	 */
	private class RandomLinkChangeEvent extends Event {
		SimWorld world;
		boolean up;
		SimLink l;

		RandomLinkChangeEvent(SimWorld world, double delay, boolean up,
				SimLink l) {
			super(delay);
			this.world = world;
			this.up = up;
			this.l = l;
		}

		public void handle() {
			world.handleRandomLinkChange(up, l);
		}
	}

	/**
	 * Applies the change, then schedules the opposite change. A deterministic link with avgUpTime
	 * 10 goes up at t, down at t+10, and up again after avgDownTime. Otherwise the delays are
	 * exponential samples with those means. The cycle repeats while Param.DynamicLinks holds.
	 */
	public void handleRandomLinkChange(boolean up, SimLink l) {
		handleLinkChange(up, l);
		if (Param.DynamicLinks) {
			if (Param.DeterministicLinks) {
				if (up) {
					SimEngine.add(new RandomLinkChangeEvent(this, l.avgUpTime,
							false, l));
				} else {
					SimEngine.add(new RandomLinkChangeEvent(this, l.avgDownTime,
							true, l));
				}
			} else {
				if (up) {
					SimEngine.add(new RandomLinkChangeEvent(this, SimEngine.dist
							.sampleExpWithMean(l.avgUpTime), false, l));
				} else {
					SimEngine.add(new RandomLinkChangeEvent(this, SimEngine.dist
							.sampleExpWithMean(l.avgDownTime), true, l));
				}
			}
		}
	}

}
