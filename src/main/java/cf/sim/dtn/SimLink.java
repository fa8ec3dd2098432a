/*
 * Models one direction of a simulated link between two nodes: it queues payloads, sends one at a
 * time, and delivers or loses them as the link goes up and down. handleLinkChange records the true
 * state, and when sensing is on, the transmitter learns of each change at once or after a
 * configured delay through handleLinkSensedUp and handleLinkSensedDown, which also keep statistics
 * on sensed up and down periods. A request enters the waiting queue, and
 * checkForWaitingTransmissions moves its head to the in-transit list when the link is open and
 * idle. The send ends either through a TransmittedEvent after size divided by bandwidth or, on the
 * Stage Wi-Fi path, through handleTransmitted_stage; reception then follows after the latency, and
 * a link going down applies cut-off to every in-transit entry. Counters and utilization sums feed
 * per-link and world-wide reports.
 */
package cf.sim.dtn;

import cf.common.Event;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.stage.SimulationInterface;
import cf.sim.stage.WifiConfig;
import cf.sim.stage.WifiInterface;
import cf.sim.stage.WifiMessageCF;
import cf.util.Log;

import java.util.Iterator;

/**
 * Each instance carries traffic one way only, from transmitter to receiver; the opposite direction
 * is a separate SimLink joined through setReverse, and the two share no queue or state.
 */
public class SimLink {

	/* --- Parameters --- */

	SimWorld world;
	
	/** Link index */
	private int index;

	public int index() {
		return index;
	}

	/** Transmitter node */
	private SimNode transmitter;

	/** Receiver node */
	private SimNode receiver;

	/** Link type */
	private LinkType type;

	public LinkType type() {
		return type;
	}

	/** Receiver node */
	public SimNode receiver() {
		return receiver;
	}

	/** Transmitter node */
	public SimNode transmitter() {
		return transmitter;
	}

	/** Link with reverse transmitter and receiver nodes */
	private SimLink reverse;

	public SimLink reverse() {
		return reverse;
	}

	/** Length of the transmission queue */
	public int queued() {
		// Counts only the waiting queue; transmissions already started sit in the in-transit list
		// and are reported by transInTransit instead.
		return waiting.size();
	}

	/** Cost */
	private double cost;

	/** Bandwidth */
	private double bandwidth;

	/** Latency */
	private double latency;

	/** ErrorRate */
	private double errorRate;
	
	/** Sensing */
	private boolean sensing;

	/** Average up time */
	public double avgUpTime;

	/** Average down time  */
	public double avgDownTime;

	/** Cost */
	public double cost() {
		return cost;
	}

	/** Bandwidth */
	public double bandwidth() {
		return bandwidth;
	}

	/** Latency */
	public double latency() {
		return latency;
	}

	/** ErrorRate */
	public double errorRate() {
		return errorRate;
	}

	/** Sensing */
	public boolean sensing() {
		return sensing;
	}

	/* --- State --- */

	/** Link queue */
	private TransmissionList waiting;
	/** In transit transmissions */
	private TransmissionList intransit;

	/** Transmission currently in progress */
	boolean transmitting;
	
	public boolean open() {
		return open;
	}

	/**
	 * True link state, changed only by handleLinkChange and initLinkState; sensedUp and sensedDown
	 * follow it, possibly after the sense delays, so for a while the two can disagree.
	 */
	private boolean open;
	
	/** Transmission currently in progress */
	public boolean transmitting() {
		return transmitting;
	}

	/** Link is not transmitting */
	public boolean available() {
		// Looks only at the transmitting flag and ignores open and the sensed state;
		// checkForWaitingTransmissions pairs it with open() before starting a send.
		return !transmitting;
	}

	/** Sensor assumption */
	private boolean sensedUp, sensedDown;
	
	public boolean sensedUp() {
		return sensedUp;
	}

	public boolean sensedDown() {
		return sensedDown;
	}

	/** Time of last up-down state change */
	public double lastChangeTime;

	public double lastChangeTime() {
		return lastChangeTime;
	}
	
	/* --- Sensing Statistics --- */
	
	private int totSensedChanges;
	
	public int totSensedChanges() {
		return totSensedChanges;
	}
	
	/**
	 * Holds finished sensed periods only; totSensedUpDuration() adds the period still running when
	 * the link is currently sensed up.
	 */
	private double totSensedUpDuration;
	
	/**
	 * Like the up total, this holds finished periods only; totSensedDownDuration() adds the
	 * running one.
	 */
	private double totSensedDownDuration;

	public double lastSensedUpEvent() {
		return lastSensedUpEvent;
	}

	public double lastSensedDownEvent() {
		return lastSensedDownEvent;
	}

	public double lastSensedChangeTime() {
		return lastSensedChangeTime;
	}

	public int lastSensedLongDownEventCount() {
		return lastSensedLongDownEventCount;
	}
	
	public int lastSensedShortDownEventCount() {
		return lastSensedShortDownEventCount;
	}
	
	public int lastSensedRelativeUpEventCount() {
		return lastSensedRelativeUpEventCount;
	}
	
	public int minSensedRelativeUpEventCount() {
		return minSensedRelativeUpEventCount;
	}

	public int maxSensedRelativeUpEventCount() {
		return maxSensedRelativeUpEventCount;
	}

	/**
	 * A sensed down period shorter than this counts as short in updateEventCount; with both
	 * thresholds at 18000, every duration is either short or long.
	 */
	public double maxShortDownDuration = 18000.0;

	/**
	 * A sensed down period of at least this length counts as long; if this is raised above
	 * maxShortDownDuration, durations in the gap count as neither.
	 */
	public double minLongDownDuration = 18000.0;
	
	/**
	 * Starts at 0 by default, so the first sensed up measures its down period from time 0.
	 */
	private double lastSensedChangeTime;
	
	private double lastSensedUpEvent;
	
	private int lastSensedLongDownEventCount;
	
	private int lastSensedShortDownEventCount;
	
	/**
	 * Number of short down periods since the most recent long one; updateEventCount resets it to 0
	 * on each long down period.
	 */
	private int lastSensedRelativeUpEventCount;
	
	/**
	 * Stays at Integer.MAX_VALUE until a second long down period has closed a run of short ones,
	 * so a report read before then shows that value.
	 */
	private int minSensedRelativeUpEventCount = Integer.MAX_VALUE; 
	
	private int maxSensedRelativeUpEventCount = 0;
	
	private double lastSensedDownEvent;
	
	private double lastSensedUpDuration;
	
	private double lastSensedDownDuration;
	
	/* --- Utilization Statistics --- */

	/** Total number of state changes */
	public int changes;

	/** Total duration where link was up */
	public double sumUpDuration;

	/** Total duration where link was down */
	public double sumDownDuration;

	/** Total active link utilization duration */
	public double sumUtilDuration;
	
	/** Total active status update link utilization duration */
	public double sumStatusUtilDuration;
	
	/** Total active data link utilization duration */
	public double sumDataUtilDuration;
	
	/** Background link utilization duration */
	public double sumBackgroundUtilDuration;
	
	/** Application data link utilization duration */
	public double sumAppUtilDuration;

	
	/** Most recent transmission start time */
	public double lastTransmissionTime;

	/** Total transmitted size */
	public double transSize;

	/** Number of initiated transmissions */
	public int transInitiated;

	/** Number of rejected initiated transmissions due to sensed down */
	public int transRejectedSensedDown;
	
	/** Number of rejected initiated transmissions due to sensed busy */
	public int transRejectedBusy;

	/** Number of transmissions lost immediately due to link down */
	public int transLostDown;

	/** Number of terminated transmissions */
	public int transTerminated;

	/** Number of successfully received transmissions */
	public int transReceived;

	/** Number of transmissions affected by disruption */
	public int transDisrupted;

	/** Number of transmissions affected by link cut-off */
	public int transDisruptedCutOff;
	
	/** Number of transmissions affected by transmission error */
	public int transDisruptedError;

	/** Number of lost transmissions */
	public int transLost;

	/** Number of lost transmissions because of transmission error */
	public int transLostError;

	/** Number of lost transmissions because of link cut-off */
	public int transLostCutOff;

	
	/* --- Constructors --- */
	
	/** 
	 * Creates a simulation link. 
	 * @param world Simulation World
	 * @param index Link index
	 * @param n1 Transmitter
	 * @param n2 Receiver
	 * @param type Link type
	 * @param cost Link cost
	 * @param latency Link latency
	 * @param bandwidth Link bandwidth
	 * @param errorRate Link error rate
	 * @param avgUpTime Average up time
	 * @param avgDownTime Average down time
	 */
	public SimLink(SimWorld world, int index, SimNode n1, SimNode n2, LinkType type, double cost, double latency, double bandwidth, double errorRate, double avgUpTime, double avgDownTime) {
		// Registers the link with both nodes at the end, so the nodes see a fully set up object;
		// the link starts closed and sensed down until initLinkState or handleLinkChange opens it.
		this.world = world;
		this.index = index;
		this.transmitter = n1;
		this.receiver = n2;
		this.type = type;
		this.cost = cost;
		this.latency = latency;
		this.bandwidth = bandwidth;
		this.errorRate = errorRate;
		// Sensing comes from a global parameter, so every link built in the same run shares the
		// same setting.
		this.sensing = Param.LinkSensing;
		this.waiting = new TransmissionList();
		this.intransit = new TransmissionList();
		this.open = false;
		this.sensedDown = true;
		this.sensedUp = false;
		// NaN marks that no sensed event or duration has happened yet; these fields are printed as
		// they stand before any sensing.
		this.lastSensedDownEvent = Double.NaN;
		this.lastSensedDownDuration = Double.NaN;
		this.lastSensedUpEvent = Double.NaN;
		this.lastSensedUpDuration = Double.NaN;
		this.avgUpTime = avgUpTime;
		this.avgDownTime = avgDownTime;
		// The transmitter gets this link as outgoing and the receiver as incoming, matching the
		// one-way direction of the link.
		transmitter.addOutgoingLink(this);
		receiver.addIncomingLink(this);
	}

	/**
	 * Creates a simulation link. 
	 * @param world Simulation World
	 * @param index Link index
	 * @param n1 Transmitter
	 * @param n2 Receiver
	 * @param type Link type
	 * @param cost Link cost
	 * @param latency Link latency
	 * @param bandwidth Link bandwidth
	 * @param errorRate Link error rate
	 */
	public SimLink(SimWorld world, int index, SimNode n1, SimNode n2, LinkType type, double cost, double latency, double bandwidth, double errorRate) {
		// Draws the average up and down times independently and uniformly between the configured
		// Param bounds, so links built with this constructor get different averages.
		this(world, index, n1, n2, type, cost, latency, bandwidth, errorRate,
				SimEngine.dist.sampleUniform(Param.AvgLinkUpTimeMin, Param.AvgLinkUpTimeMax),
				SimEngine.dist.sampleUniform(Param.AvgLinkDownTimeMin, Param.AvgLinkDownTimeMax));
	}

	/**
	 * Initializes link state.
	 * @param open Link state
	 */
	public void initLinkState(boolean open) {
		// Both directions are set together. lastChangeTime is not reset, so the first interval is
		// measured from its current value, which is 0 on a new link. The three transmitter notices
		// match the value of open.
		setLinkState(open);
		// A link without a reverse only sets its own state, which is why the result is checked for
		// null.
		SimLink r = reverse();
		if (r != null) {
			r.setLinkState(open);
		}
	}

	// sets one direction's state and sends its transmitter the three notices that match it
	private void setLinkState(boolean open) {
		this.open = open;
		sensedDown = !open;
		sensedUp = open;
		if (open) {
			transmitter.handleLinkUp(this);
			transmitter.handleLinkSensedUp(this);
			transmitter.handleLinkAvailable(this);
		} else {
			transmitter.handleLinkDown(this);
			transmitter.handleLinkSensedDown(this);
			transmitter.handleLinkUnavailable(this);
		}
	}
	
	public void setReverse(SimLink l) {
		this.reverse = l;
	}
	
	/* --- Link statistics --- */
	
	/** Calculate link open duration */
	public double openDuration() {
		// Adds the running up interval when the link is open; for example sumUpDuration 40,
		// lastChangeTime 90 and time 100 give 40 + 10 = 50.
		if (open())
			return this.sumUpDuration + (SimEngine.time() - lastChangeTime);
		else
			return this.sumUpDuration;
	}

	/** Calculate link closed duration */
	public double closedDuration() {
		// Mirror of openDuration: while the link is closed the current interval since
		// lastChangeTime is added to the closed total.
		if (!open())
			return this.sumDownDuration + (SimEngine.time() - lastChangeTime);
		else
			return this.sumDownDuration;
	}


	/* --- Handle link state --- */
	
	/** Link up-down state change */
	public void handleLinkChange(boolean upNew) {
		// Calls that do not change the state, such as up while already open, fall through both
		// branches and do nothing, so repeated notices are harmless.
		if (!open && upNew) {
			// Link up
			log(3, "link open");
			// The interval that just ended was a down one, so it goes into sumDownDuration before
			// lastChangeTime moves to now.
			sumDownDuration += SimEngine.time() - lastChangeTime;
			open = true;
			changes++;
			lastChangeTime = SimEngine.time();
			transmitter.handleLinkUp(this);
			// With sensing off, the sensed flags keep their last value and handleLinkSensedUp
			// never runs, so waiting transmissions only start from requestTransmission or
			// handleTransmitted.
			if (sensing()) {
				// A zero delay handles the sensed change at once, in the same call; otherwise a
				// LinkSensedUpEvent fires after the delay.
				if (Param.LinkUpSenseDelay == 0) 
					handleLinkSensedUp();
				else
					SimEngine.add(new LinkSensedUpEvent(Param.LinkUpSenseDelay, this));
			}
		}
		else if (open && !upNew) {
			// Link down
			log(3, "link closed");
			// The interval that just ended was an up one, so it goes into sumUpDuration before the
			// state flips.
			sumUpDuration += SimEngine.time() - lastChangeTime;
			open = false;
			// Reception is scheduled for every initiated in-transit transmission before cut-off is
			// applied, so each is counted as terminated and its utilization recorded before
			// handleCutOff decides whether it is lost.
			prepareReception();
			handleCutOff();
			changes++;
			lastChangeTime = SimEngine.time();

			// The transmitter hears of the down state only after the in-transit list has been
			// emptied by the cut-off handling above.
			transmitter.handleLinkDown(this);
			if (sensing()) {
				if (Param.LinkDownSenseDelay == 0)
					handleLinkSensedDown();
				else
					SimEngine.add(new LinkSensedDownEvent(Param.LinkDownSenseDelay, this));
			}
		}
	}
	
	/**
	 * Event that applies a delayed sensed-up change to the link it was created for.
	 */
	private class LinkSensedUpEvent extends Event {
		SimLink l;

		LinkSensedUpEvent(double delay, SimLink l) {
			super(delay);
			this.l = l;
		}

		@Override
		public void handle() {
			l.handleLinkSensedUp();
		}
	}

	private void updateEventCount() {
		// Classifies the down period that just ended: long periods close a run of short ones, and
		// short periods extend it. For example long, short, short, long leaves the relative count
		// at 2 when the second long arrives, so min and max both become 2.
		if (lastSensedDownDuration >= minLongDownDuration) {
			lastSensedLongDownEventCount++;
			// The minimum is taken only from the second long period on, because before the first
			// long one there is no complete run between two long periods.
			if (lastSensedLongDownEventCount >= 2) {
				if (lastSensedRelativeUpEventCount < minSensedRelativeUpEventCount) minSensedRelativeUpEventCount = lastSensedRelativeUpEventCount; 
			}
			// A long down period starts a new run, so the short-period count for that run begins
			// again at zero.
			lastSensedRelativeUpEventCount = 0;
		} else if (lastSensedDownDuration < maxShortDownDuration) {
			lastSensedShortDownEventCount++;
			lastSensedRelativeUpEventCount++;
			if (lastSensedRelativeUpEventCount > maxSensedRelativeUpEventCount) maxSensedRelativeUpEventCount = lastSensedRelativeUpEventCount; 
		}
	}
	
	private void handleLinkSensedUp() {
		log(2, "sensing link open");
		
		// The time since the last sensed change is the down period that just ended; for example a
		// sensed down at 100 and a sensed up at 130 give 30.
		lastSensedDownDuration = SimEngine.time() - lastSensedChangeTime;
		totSensedDownDuration += lastSensedDownDuration;
		sensedDown = false;
		sensedUp = true;
		totSensedChanges++;
		lastSensedChangeTime = SimEngine.time();
		lastSensedUpEvent = SimEngine.time();
		// Runs after lastSensedDownDuration is set, because it classifies that duration.
		updateEventCount();
		
		transmitter.handleLinkSensedUp(this);
		
		// Tries to start a queued send first; if one starts, transmitting becomes true and
		// available() is false, so no available notice is sent.
		checkForWaitingTransmissions();
		if (available()) {
			log(2, "link available");
			transmitter.handleLinkAvailable(this);
		}
	}

	private class LinkSensedDownEvent extends Event {
		SimLink l;

		LinkSensedDownEvent(double delay, SimLink l) {
			super(delay);
			this.l = l;
		}

		@Override
		public void handle() {
			this.l.handleLinkSensedDown();
		}
	}

	/**
	 * Records the sensed up period that just ended and marks the link sensed down; it does not
	 * touch the waiting queue or any send in progress.
	 */
	private void handleLinkSensedDown() {
		log(2, "sensing link closed");
		
		lastSensedUpDuration = SimEngine.time() - lastSensedChangeTime;
		totSensedUpDuration += lastSensedUpDuration;
		sensedUp = false;
		sensedDown = true;
		totSensedChanges++;
		lastSensedChangeTime = SimEngine.time();
		lastSensedDownEvent = SimEngine.time();
		
		transmitter.handleLinkSensedDown(this);
		
		// While a send is running, the transmitter was already told the link is unavailable when
		// the send began, so the notice is only sent for an idle link.
		if (available()) { 
			transmitter.handleLinkUnavailable(this);
		}	
	}
	
	public double totSensedUpDuration() {
		// Adds the running sensed-up period; for example a total of 50, last sensed change at 80
		// and time 100 give 70.
		if (sensedUp())
			return this.totSensedUpDuration + (SimEngine.time() - lastSensedChangeTime);
		else
			return this.totSensedUpDuration;
	}

	public double totSensedDownDuration() {
		if (sensedDown())
			return this.totSensedDownDuration + (SimEngine.time() - lastSensedChangeTime);
		else
			return this.totSensedDownDuration;
	}

	/* --- Transmit --- */
	
	private class TransmittedEvent extends Event {
		SimLink l;
		Transmission m;

		TransmittedEvent(double delay, SimLink l, Transmission m) {
			super(delay);
			this.l = l;
			this.m = m;
		}

		@Override
		public void handle() {
			this.l.handleTransmitted(m);
		}
	}
	
    /**
     * Public entry to completion handling, used when the Stage Wi-Fi path ends a send; it has the
     * same effect as a TransmittedEvent firing.
     */
    public void handleTransmitted_stage(Transmission m){
    	handleTransmitted(m);
    }
	
	/**
	 * Completes the current send: reception is scheduled for the in-transit entries, the link
	 * becomes idle, and the next queued send starts if the link is not sensed down.
	 */
	private void handleTransmitted(Transmission m) {
		// Does nothing when no send is running, for example when the link went down and cut-off
		// already handled the in-transit list.
		if (transmitting) {
			prepareReception();
			transmitting = false;
			// When the link is sensed down, no new send starts and no available notice is sent;
			// handleLinkSensedUp does both later.
			if (!sensedDown) {
				// A false result means the queue was empty or the link closed, and only then is
				// the transmitter told the link is free.
				if (!checkForWaitingTransmissions()) {
					log(2, "link available");
					transmitter.handleLinkAvailable(this);
				}
			}
		}

	}

	
	/* --- Receive / Fail transmission */

	private void prepareReception(Transmission m) {
		// Only transmissions reporting initiated() get a ReceptionEvent and are counted; entries
		// in another state are skipped.
		if (m.initiated()) {
			m.prepareReception();
			// Delivery is handled after the link latency; for example a latency of 0.5 handles
			// reception half a time unit after the send ends.
			SimEngine.add(new ReceptionEvent(latency, this, m));
			transTerminated++;
			
			// The category checks are separate ifs, so a payload that matches several categories
			// adds its duration to each of those sums.
			sumUtilDuration += m.utilDuration();
			
			if ((m.payload()).isKnowledge()) 
				sumStatusUtilDuration += m.utilDuration();
			
			if ((m.payload()).isData()) 
				sumDataUtilDuration += m.utilDuration();
			
			if ((m.payload()).isBackground()) 
				sumBackgroundUtilDuration += m.utilDuration();
			
			if ((m.payload()).isApp()) 
				sumAppUtilDuration += m.utilDuration();
		}
	}
	
	public double UtilDuration() {
		// While any initiated transmission is in transit, the time since lastTransmissionTime is
		// added; for example sum 10, last start 95 and time 100 give 15.
		for (Iterator its = intransit.iterator(); its.hasNext(); ) {
			Transmission m = (Transmission) its.next();
			// Returns on the first initiated entry, so the elapsed time is added at most once even
			// with several entries.
			if (m.initiated())
				return this.sumUtilDuration + (SimEngine.time() - lastTransmissionTime);
		}
		
		return this.sumUtilDuration;
	}
	
	/**
	 * Same method as UtilDuration, but only an initiated knowledge payload makes the running time
	 * count.
	 */
	public double StatusUtilDuration() {
		for (Iterator its = intransit.iterator(); its.hasNext(); ) {
			Transmission m = (Transmission) its.next();
			if (m.initiated() && m.payload().isKnowledge())
				return this.sumStatusUtilDuration + (SimEngine.time() - lastTransmissionTime);
		}
		
		return this.sumStatusUtilDuration;
	}

	/**
	 * Same method as UtilDuration, with the running time added only for an initiated background
	 * payload.
	 */
	public double BackgroundUtilDuration() {
		for (Iterator its = intransit.iterator(); its.hasNext(); ) {
			Transmission m = (Transmission) its.next();
			if (m.initiated() && (m.payload()).isBackground())
				return this.sumBackgroundUtilDuration + (SimEngine.time() - lastTransmissionTime);
		}
		
		return this.sumBackgroundUtilDuration;
	}
	
	/**
	 * Same method as UtilDuration, with the running time added only for an initiated data payload.
	 */
	public double DataUtilDuration() {
		for (Iterator its = intransit.iterator(); its.hasNext(); ) {
			Transmission m = (Transmission) its.next();
			if (m.initiated() && (m.payload()).isData())
				return this.sumDataUtilDuration + (SimEngine.time() - lastTransmissionTime);
		}
		
		return this.sumDataUtilDuration;
	}
	
	/**
	 * Same method as UtilDuration, with the running time added only for an initiated app payload.
	 */
	public double AppUtilDuration() {
		for (Iterator its = intransit.iterator(); its.hasNext(); ) {
			Transmission m = (Transmission) its.next();
			if (m.initiated() && (m.payload()).isApp())
				return this.sumAppUtilDuration + (SimEngine.time() - lastTransmissionTime);
		}
		
		return this.sumAppUtilDuration;
	}
	
	/**
	 * Goes through the in-transit list without removing anything; removal happens later in cut-off
	 * or reception handling.
	 */
	private void prepareReception() {
		for (Iterator its = intransit.iterator(); its.hasNext(); )
			prepareReception((Transmission) its.next());
	}

	private void handleCutOff() {
		// Each pass must take the head out of intransit, either in the lost branch or through
		// handleReception, for the loop to end.
		while (!intransit.isEmpty()) {
			Transmission m = intransit.peek();
			handleCutOff(m);
		}
	}

	private void handleCutOff(Transmission m) {
		assert m.terminated();
		// The transmission itself decides whether a cut-off loses it; this method only records the
		// outcome and routes it.
		m.handleCutOff();
		// check for transmissions affected by cut-off
		if (m.lost()) {
			intransit.remove(m);
			transLost++;
			transLostCutOff++;
			log(2, "transmission " + m.logRepLong() + " lost due to disruption");
		}
		else {
			transDisrupted++;
			transDisruptedCutOff++;
			log(2, "transmission " + m.logRepLong() + " affected by disruption");
			// A transmission that survives cut-off is delivered at once through handleReception
			// instead of waiting for its ReceptionEvent.
			handleReception(m);
		}
	}
	
	private void handleError(Transmission m) {
		assert m.terminated();
		// A true result means the error affected the transmission; a false result leaves every
		// counter unchanged.
		if (m.handleError()) {
			// check for transmissions affected by error 
			if (m.lost()) {
				intransit.remove(m);
				transLost++;
				transLostError++;
				log(2, "transmission " + m.logRepLong() + " lost due to transmission error");
			}
			else {
				// An affected but not lost transmission stays in intransit, and handleReception
				// removes and delivers it.
				transDisrupted++;
				transDisruptedError++;
				log(2, "transmission " + m.logRepLong() + " affected by transmission error");
			}
		}
	}
	
	private class ReceptionEvent extends Event {
		SimLink l;
		Transmission m;

		ReceptionEvent(double delay, SimLink l, Transmission m) {
			super(delay);
			this.l = l;
			this.m = m;
		}

		@Override
		public void handle() {
			this.l.handleReception(m);
		}
	}

	/**
	 * Runs from a ReceptionEvent after the latency or directly from cut-off handling; the guard
	 * skips entries that already report received() or lost().
	 */
	private void handleReception(Transmission m) {
		if (!m.received() && !m.lost()) {
			assert m.terminated();
			// The error check comes first, so a transmission lost to an error is removed there and
			// never reaches the receiver.
			handleError(m);
			if (!m.lost()) {
				// Removal happens before the receiver is told, so the receiver's handling already
				// sees the link without this entry.
				intransit.remove(m);
				transReceived++;
				log(2, "transmission received:" + m.logRepLong());
				m.handleReception();
				// The receiver node gets both the link and the transmission.
				receiver.handleReception(this, m);
			}
		}
	}


	/* --- Request / Initiate transmission */

	public void requestTransmission(TransmissionPayload b) {
		// Wraps the payload in a new Transmission bound to this link, then queues it or drops it.
		Transmission m = new Transmission(this, b);
		// The test is size <= LinkQueueLength, so for example a limit of 10 accepts an eleventh
		// entry and drops the twelfth.
		if (waiting.size() <= Param.LinkQueueLength) {
			log(2, "queueing transmission " + m.logRepLong());
			waiting.add(m);
			checkForWaitingTransmissions();
		} else {
			// A dropped request is only logged; no counter in this class records it.
			log(2, "dropping transmission " + m.logRepLong() + " - link queue full");
		}
	}

	public boolean checkForWaitingTransmissions() {
		// Needs the true open state, not the sensed one, and an idle link; otherwise it returns
		// false without touching the queue.
		if (open() && available()) {
			// The head of the waiting queue is taken first, so queued sends start in the order the
			// queue returns them.
			Transmission m = waiting.peek();
			if (m != null) {

				int target_robot_p=-1,src_robot_p=-1, target_node_index=-1, src_node_index =-1;	
				// The transmission moves from waiting to intransit before the state flags change,
				// so queued() and transInTransit() stay consistent during the notices.
				waiting.remove(m);
				log(2, "transmitting " + m.logRepLong());

				intransit.add(m);
				// Marking the link busy and telling the transmitter keeps it from offering another
				// send until handleTransmitted clears the flag.
				transmitting = true;
				transmitter.handleLinkUnavailable(this);
				m.handleInitiation();
				transInitiated++;
				// Real size is counted in transSize and sets the send time, so AvgTransSize in the
				// reports is the total real size divided by initiated sends.
				double s = m.realSize();
				transSize += s;
				lastTransmissionTime = SimEngine.time();
				// Send time is size over bandwidth; for example a size of 1000 at bandwidth 250
				// gives a delay of 4.
				double transDelay = m.realSize() / bandwidth;
				
				// Only wireless links use the Stage path, and only when the three flags are all
				// set; every other case schedules a TransmittedEvent.
				if (Param.EnableStage && Param.UseStageTransfer && m.link().type() == LinkType.Wireless
						&& Param.UseSimNetwork) {
					// hand the transmission over to the Stage Wi-Fi simulation
				    WifiMessageCF wmb = new WifiMessageCF();
				    // A knowledge Bundle carries its knowledge count in the text after "S,", a
				    // non-Bundle payload sends "Unknown", and a Bundle without knowledge leaves
				    // the message field as WifiMessageCF set it.
				    if (m.payload() instanceof Bundle) {
				    	if (m.payload().isKnowledge()) {
				    		Bundle b = (Bundle)m.payload();
				    		KnowledgePayload  st = (KnowledgePayload) b.payload();
					    	wmb.message = new String("S,"+st.knowledge().size());
				    	}
				    }else {
				    	wmb.message = new String("Unknown");
				    }
			    	wmb.tm = m;
			    	wmb.tm_size = s;
			    	wmb.tm_cancled = false;
					// Node indices come from each end's controller and are used as positions in
					// the robot vector from SimulationInterface.
					target_node_index = m.link().receiver().ctrl().GetNodeIndex();
					src_node_index    = m.link().transmitter().ctrl().GetNodeIndex();
					target_robot_p = SimulationInterface.GetRobotPVector()[target_node_index];
					src_robot_p    = SimulationInterface.GetRobotPVector()[src_node_index];
					wmb.sender_node_index = src_node_index;
					wmb.recipient_node_index = target_node_index;
					// The recipient's Wi-Fi configuration is looked up by the receiver's robot
					// value, and its ip_in becomes the destination.
					WifiConfig target_wc = WifiInterface._GetConfig(target_robot_p);
					wmb.recipient_ip_in = target_wc.ip_in;
					log(3, "\nTrying.. "+this.logRepLong()+" sending trasnmsision to "+target_wc.ip_in+" , Bundle: "+m.payload().logRepLong()+
							" Link: "+m.link().logRepLong() +" time: "+SimEngine.time());
    				// No TransmittedEvent is scheduled on this path, so transmitting stays true
    				// until handleTransmitted_stage is called for this link.
    				WifiInterface._SendUnicastMessage(wmb, src_robot_p);
				}else 
					SimEngine.add(new TransmittedEvent(transDelay, this, m));
				// True tells callers a send was started, which handleTransmitted uses to skip the
				// available notice.
				return true;
			}
		}
		return false;
	}

	/* --- Statistics --- */
	
	public int transInTransit() {
		// Counts entries still in the in-transit list, whether still being sent or waiting for
		// reception.
		return intransit.size();
	}
	
	public double openCapacity() {
		// Open time multiplied by bandwidth; for example 60 time units open at bandwidth 250 give
		// 15000.
		return openDuration() * bandwidth;
	}
	
	public double capacity() {
		// Open plus closed time is the whole time measured since lastChangeTime began at 0, so
		// this is bandwidth times that span.
		return (openDuration() + closedDuration()) * bandwidth;
	}
	
	public double UtilCapacity() {
		// Utilized time multiplied by bandwidth, including the running send reported by
		// UtilDuration.
		return UtilDuration() * bandwidth;
	}
	
	public double StatusUtilCapacity() {
		return StatusUtilDuration() * bandwidth;
	}
	
	public double DataUtilCapacity() {
		return DataUtilDuration() * bandwidth;
	}
	
	public double BackgroundUtilCapacity() {
		return BackgroundUtilDuration() * bandwidth;
	}
	
	public double AppUtilCapacity() {
		return AppUtilDuration() * bandwidth;
	}
	
	/* --- Output --- */
	
	public String name() {
		// Short name used in logs, for example index 7 gives "l7".
		return "l" + index;
	}

	public final String logRepShort() {
		return Log.getClassName(this) + "(" + name() + ")";
	}

	public String logRepLong() {
		// Includes both end nodes, so log lines show the direction of the link.
		return logRepShort() + " : " + transmitter.logRepShort() + " -> " + receiver.logRepShort();
	}

	public void log(int logLevel, String msg) {
		// Every message gets the link and its direction as a prefix, and is written only at the
		// level SimEngine.log allows.
		SimEngine.log.println(logLevel, logRepLong() + " > " + msg);
	}

	public void print() {
		// Prints one indented block per link through SimEngine.rep; begin and end must stay paired
		// to keep the indentation right.
		SimEngine.rep.println("Link " + logRepLong());
		SimEngine.rep.begin();
		SimEngine.rep.println("Bandwidth: " + Log.precision(1, bandwidth));
		SimEngine.rep.println("Latency: " + Log.precision(4, latency));
		SimEngine.rep.println("ErrorRate: " + errorRate);
		SimEngine.rep.println("Available: " + available());
		SimEngine.rep.println("Up: " + open());
		SimEngine.rep.println("SensedUp: " + sensedUp());
		SimEngine.rep.println("SensedDown: " + sensedDown());
		SimEngine.rep.println("InTransit: ");
		SimEngine.rep.begin();
		// In-transit entries are printed one level deeper inside the link's block.
		intransit.print();
		SimEngine.rep.end();
		SimEngine.rep.println("LastTransmissionTime: " + Log.tf.format(lastTransmissionTime));
		SimEngine.rep.println("Changes: " + changes);
		SimEngine.rep.println("LastChangeTime: " + Log.tf.format(lastChangeTime));
		SimEngine.rep.println("TransInTransit: " + transInTransit());
		SimEngine.rep.println("TransInitiated: " + transInitiated);
		SimEngine.rep.println("TransRejectedBusy: " + transRejectedBusy);
		SimEngine.rep.println("TransRejectedSensedDown: " + transRejectedSensedDown);
		// Every transmission count is also shown as a percentage of initiated sends.
		SimEngine.rep.println("TransTerminated: " + transTerminated + " (" + Log.percentage(transTerminated, transInitiated) + ")");
		SimEngine.rep.println("TransReceived: " + transReceived + " (" + Log.percentage(transReceived, transInitiated) + ")");
		SimEngine.rep.println("TransDisrupted: " + transDisrupted + " (" + Log.percentage(transDisrupted, transInitiated) + ")");
		SimEngine.rep.println("TransDisruptedCutOff: " + transDisruptedCutOff + " (" + Log.percentage(transDisruptedCutOff, transInitiated) + ")");
		SimEngine.rep.println("TransDisruptedError: " + transDisruptedError + " (" + Log.percentage(transDisruptedError, transInitiated) + ")");
		SimEngine.rep.println("TransLost: " + transLost + " (" + Log.percentage(transLost, transInitiated) + ")");
		SimEngine.rep.println("TransLostDown: " + transLostDown + " (" + Log.percentage(transLostDown, transInitiated) + ")");
		SimEngine.rep.println("TransLostCutOff: " + transLostCutOff + " (" + Log.percentage(transLostCutOff, transInitiated) + ")");
		SimEngine.rep.println("TransLostError: " + transLostError + " (" + Log.percentage(transLostError, transInitiated) + ")");
		SimEngine.rep.println("AvgTransSize: " + Log.fraction(0, transSize, transInitiated));
		// Open and closed durations are shown as percentages of their sum, which add up to the
		// whole measured time.
		SimEngine.rep.println("OpenDuration: " + Log.tf.format(openDuration()) + " (" + Log.percentage(openDuration(), openDuration() + closedDuration()) + ")");
		SimEngine.rep.println("ClosedDuration: " + Log.tf.format(closedDuration()) + " (" + Log.percentage(closedDuration(), openDuration() + closedDuration()) + ")");
		SimEngine.rep.println("UtilDuration: " + Log.tf.format(UtilDuration()));
		SimEngine.rep.println("StatusUtilDuration: " + Log.tf.format(StatusUtilDuration()));
		SimEngine.rep.println("DataUtilDuration: " + Log.tf.format(DataUtilDuration()));
		SimEngine.rep.println("BackgroundUtilDuration: " + Log.tf.format(BackgroundUtilDuration()));
		SimEngine.rep.println("AppUtilDuration: " + Log.tf.format(AppUtilDuration()));
		SimEngine.rep.println("OpenCapacity: " + Log.precision(0, openCapacity()));
		// Utilization capacities are shown against open capacity, not total capacity.
		SimEngine.rep.println("UtilCapacity: " + Log.precision(0, UtilCapacity()) + " (" + Log.percentage(UtilCapacity(), openCapacity()) + ")");
		SimEngine.rep.println("StatusUtilCapacity: " + Log.precision(0, StatusUtilCapacity()) + " (" + Log.percentage(StatusUtilCapacity(), openCapacity()) + ")");
		SimEngine.rep.println("DataUtilCapacity: " + Log.precision(0, DataUtilCapacity()) + " (" + Log.percentage(DataUtilCapacity(), openCapacity()) + ")");
		SimEngine.rep.println("BackgroundUtilCapacity: " + Log.precision(0, BackgroundUtilCapacity()) + " (" + Log.percentage(BackgroundUtilCapacity(), openCapacity()) + ")");
		SimEngine.rep.println("AppUtilCapacity: " + Log.precision(0, AppUtilCapacity()) + " (" + Log.percentage(AppUtilCapacity(), openCapacity()) + ")");
		SimEngine.rep.println("TotSensedChanges: " + totSensedChanges);
		SimEngine.rep.println("LastSensedChangeTime: " + Log.tf.format(lastSensedChangeTime));
		SimEngine.rep.println("LastSensedUpEvent: " + Log.tf.format(lastSensedUpEvent));
		SimEngine.rep.println("TotSensedUpDuration: " + Log.tf.format(totSensedUpDuration()));
		SimEngine.rep.println("LastSensedDownEvent: " + Log.tf.format(lastSensedDownEvent));
		SimEngine.rep.println("TotSensedDownDuration: " + Log.tf.format(totSensedDownDuration()));
		SimEngine.rep.end();
	}


	/* --- Global statistics --- */
	
	public static void printAll(SimWorld w) {
		// Visits every link in the world and prints each one after a blank line.
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			SimEngine.rep.println("");
			l.print();
		}
	}

	/**
	 * Counts links whose true state is open, whatever their sensed state.
	 */
	public static int totLinksUp(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.open() ? 1 : 0;
		}
		return r;
	}

	/**
	 * Counts idle links, which includes closed links that are not transmitting.
	 */
	public static int totLinksAvailable(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.available() ? 1 : 0;
		}
		return r;
	}

	public static int totTransInTransit(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transInTransit();
		}
		return r;
	}

	public static int totTransInitiated(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transInitiated;
		}
		return r;
	}

	public static int totTransRejectedBusy(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transRejectedBusy;
		}
		return r;
	}

	public static int totTransRejectedSensedDown(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transRejectedSensedDown;
		}
		return r;
	}

	public static int totTransLostDown(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transLostDown;
		}
		return r;
	}

	public static int totTransTerminated(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transTerminated;
		}
		return r;
	}

	public static int totTransReceived(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transReceived;
		}
		return r;
	}

	public static int totTransDisrupted(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transDisrupted;
		}
		return r;
	}

	public static int totTransDisruptedCutOff(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transDisruptedCutOff;
		}
		return r;
	}

	public static int totTransDisruptedError(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transDisruptedError;
		}
		return r;
	}

	public static int totTransLost(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transLost;
		}
		return r;
	}

	public static int totTransLostCutOff(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transLostCutOff;
		}
		return r;
	}

	public static int totTransLostError(SimWorld w) {
		int r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transLostError;
		}
		return r;
	}

	public static double totTransSize(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.transSize;
		}
		return r;
	}
	
	/**
	 * Sums each link's open capacity, including the running open interval of links that are up
	 * now.
	 */
	public static double totOpenCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.openCapacity();
		}
		return r;
	}

	/**
	 * Sums the whole-time capacity of every link, which printTotals uses as the base for the open
	 * capacity percentage.
	 */
	public static double totCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.capacity();
		}
		return r;
	}

	public static double totUtilCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.UtilCapacity();
		}
		return r;
	}
	
	public static double totStatusUtilCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.StatusUtilCapacity();
		}
		return r;
	}
	
	public static double totDataUtilCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.DataUtilCapacity();
		}
		return r;
	}
	
	public static double totBackgroundUtilCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.BackgroundUtilCapacity();
		}
		return r;
	}
	
	public static double totAppUtilCapacity(SimWorld w) {
		double r = 0;
		for (Iterator it = w.allLinks().iterator(); it.hasNext(); ) {
			SimLink l = (SimLink) it.next();
			r += l.AppUtilCapacity();
		}
		return r;
	}

	/**
	 * Every total is computed again by walking all links each time it is used, so one report goes
	 * over the link list many times.
	 */
	public static void printTotals(SimWorld w) {
		SimEngine.rep.begin();
		SimEngine.rep.println("TotalLinks: " + w.totLinks());
		SimEngine.rep.println("TotalLinksUp: " + totLinksUp(w));
		SimEngine.rep.println("TotalLinksAvailable: " + totLinksAvailable(w));
		SimEngine.rep.println("TotalTransInTransit: " + totTransInTransit(w));
		SimEngine.rep.println("TotalTransInitiated: " + totTransInitiated(w));
		SimEngine.rep.println("TotalTransRejectedBusy: " + totTransRejectedBusy(w));
		SimEngine.rep.println("TotalTransRejectedSensedDown: " + totTransRejectedSensedDown(w));
		// Percentages use world-wide initiated sends as the base, like the per-link report.
		SimEngine.rep.println("TotalTransTerminated: " + totTransTerminated(w) + " (" + Log.percentage(totTransTerminated(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransReceived: " + totTransReceived(w) + " (" + Log.percentage(totTransReceived(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransDisrupted: " + totTransDisrupted(w) + " (" + Log.percentage(totTransDisrupted(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransDisruptedCutOff: " + totTransDisruptedCutOff(w) + " (" + Log.percentage(totTransDisruptedCutOff(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransDisruptedError: " + totTransDisruptedError(w) + " (" + Log.percentage(totTransDisruptedError(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransLost: " + totTransLost(w) + " (" + Log.percentage(totTransLost(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransLostDown: " + totTransLostDown(w) + " (" + Log.percentage(totTransLostDown(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransLostCutOff: " + totTransLostCutOff(w) + " (" + Log.percentage(totTransLostCutOff(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalTransLostError: " + totTransLostError(w) + " (" + Log.percentage(totTransLostError(w), totTransInitiated(w)) + ")");
		SimEngine.rep.println("TotalAvgTransSize: " + Log.fraction(0, totTransSize(w), totTransInitiated(w)));
		// The open total is shown against the total capacity, and every utilization total below it
		// against the open total.
		SimEngine.rep.println("TotalOpenCapacity: " + Log.precision(0, totOpenCapacity(w)) + " (" + Log.percentage(totOpenCapacity(w), totCapacity(w)) + ")");		
		SimEngine.rep.println("TotalUtilCapacity: " + Log.precision(0, totUtilCapacity(w)) + " (" + Log.percentage(totUtilCapacity(w), totOpenCapacity(w)) + ")");
		SimEngine.rep.println("TotalStatusUtilCapacity: " + Log.precision(0, totStatusUtilCapacity(w)) + " (" + Log.percentage(totStatusUtilCapacity(w), totOpenCapacity(w)) + ")");
		SimEngine.rep.println("TotalDataUtilCapacity: " + Log.precision(0, totDataUtilCapacity(w)) + " (" + Log.percentage(totDataUtilCapacity(w), totOpenCapacity(w)) + ")");
		
		SimEngine.rep.println("TotalBackgroundUtilCapacity: " + Log.precision(0, totBackgroundUtilCapacity(w)) + " (" + Log.percentage(totBackgroundUtilCapacity(w), totOpenCapacity(w)) + ")");
		SimEngine.rep.println("TotalAppUtilCapacity: " + Log.precision(0, totAppUtilCapacity(w)) + " (" + Log.percentage(totAppUtilCapacity(w), totOpenCapacity(w)) + ")");
		SimEngine.rep.end();
	}
}
