/*
 * Runs one simulated node's share of knowledge exchange. initialize() stores the node's own
 * parameter, status and statistics items and, with the simulated network, starts a
 * self-rescheduling StatusTransmissionEvent. Each event refreshes node and incoming-link items
 * under per-kind time limits, then scans the knowledge base for every outgoing neighbor and sends
 * batches of items that neighbor is not marked as knowing. Received batches go through
 * handleStatusDelivery to handleKnowledgeUpdate, which stores fresh items or merges awareness into
 * matching ones. The per-item aware, sentto and processedfor bit sets, indexed by node index,
 * carry state between both sides.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.KnowledgeManager;
import cf.common.Node;
import cf.common.NodeList;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

import java.util.BitSet;
import java.util.ListIterator;

/**
 * Realization of a simulated knowledge manager.
 
 */

public class SimKnowledgeManager extends KnowledgeManager
{
    public SimNode node;

    public SimKnowledgeManager(SimWorld world,SimNode node)
    {
        super(world,node);
        this.node = node;
        // Field initializers such as knownDestinations run after super() returns and before this
        // body, so they are already set here.
        this.world = world;
    }
    
    private AddressList knownDestinations = new AddressList();
    private SimWorld world;
    private int statusTransmissions;
    private int statusDeliveries;
    private int knowledgeItemsTransmitted;
    /**
     * Starting at zero makes the first status event at or after time zero include bundle status
     * items.
     */
    private double nextBundleStatusDissemination = 0.0;
    /**
     * Refresh marks start at zero, so with a refresh interval of 10 a request made before time 10
     * creates no item of that kind.
     */
    private double lastNodeStatusRefresh = 0.0;
    private double lastNodeStatisticsRefresh = 0.0;
    private double lastLinkStatusRefresh = 0.0;
    private double lastLinkStatisticsRefresh = 0.0;

    public SimNode node()
    {
        return((SimNode)(node.node()));
    }

    public void initialize()
    {
        // The node's parameter item is stored before its status and statistics refreshes are
        // requested.
        if (Param.MaintainNodeKnowledge) 
        {
            requestUpdate(new NodeParamKnowledge(node(),node()));
            requestUpdateNode();
        }

        if (Param.MaintainLinkKnowledge) 
        {
            // Parameter items cover outgoing links, while requestUpdateLinks() creates status and
            // statistics items for incoming links.
            SimLinkList ol = node().outgoingLinks();
            for (SimLink l:ol)
                requestUpdate(new LinkParamKnowledge(node(),l));
            requestUpdateLinks();
        }

        // The first event has a random delay drawn uniformly between the configured minimum and
        // maximum; its handler passes periodic=true, so each event schedules the next and this
        // call starts the chain.
        if (Param.UseSimNetwork)
            node.postEvent(new StatusTransmissionEvent(dist.sampleUniform(Param.KnowledgeDisseminationIntervalMin,Param.KnowledgeDisseminationIntervalMax)));
    }
    
    /**
     * Node parameter and bundle-delivered items go to their helpers, the other link, node and
     * bundle kinds listed stop here, and only knowledge of any other type is handed to every
     * application of the node.
     */
    public void manageKnowledge(ApplicationKnowledge e)
    {
        if (e instanceof NodeParamKnowledge){
            addNodeKnowledge(e);
        }
        else if (e instanceof BundleDeliveredKnowledge)
            addDeliveredKnowledge(e);
        else if (e instanceof LinkParamKnowledge)
            ;
        else if (e instanceof NodeStatusKnowledge)
            ;
        else if (e instanceof NodeStatisticsKnowledge)
            ;
        else if (e instanceof LinkStatusKnowledge)
            ;
        else if (e instanceof LinkStatisticsKnowledge)
            ;
        else if (e instanceof BundleDeliveredKnowledge)
            ;
        else if (e instanceof BundleReceivedKnowledge)
            ;
        else {            
            for (CyberApplication app:node().allApplications()) {
                if (app instanceof CyberApplication)
                    e.handle(app);
            }
        }
    }

    /**
     * Returns true only when an unexpired item is new to this node; expired items are dropped and
     * known ones only update awareness.
     */
    public boolean handleKnowledgeUpdate(Node src,ApplicationKnowledge e)
    {
        if (!e.expired()) {
            if (fresh(e)) {
                log(1,"received fresh knowledge: "+e.logRepShort());
                // The stored item is the copy, and this node's aware bit is set on it, not on the
                // object that arrived.
                e = e.copy();
                if (!e.aware.get(node().index())) // mark this node as aware of the item
                    e.aware.set(node().index());
                update(e);
                // indirectUpdates counts items learned from other nodes and is reported by
                // print().
                indirectUpdates++;
                manageKnowledge(e);
                return(true);
            }
            else {
                log(1,"received known knowledge: "+e.toString());
                // The lock on the knowledge base is held while its items' bit sets are changed.
                synchronized(kb()) {
                    for (ApplicationKnowledge k:kb()) {
                        // A local item that replaces or subsumes the incoming one takes its
                        // awareness: local aware {1} merged with incoming {2,5} gives {1,2,5}, so
                        // neighbors 2 and 5 are no longer sent this item under the basic rule.
                        if (e.related(k) && (k.replaces(e) || k.subsumes(e))) { // synchronizing awareness
                            k.aware.or(e.aware);
                            if (Param.LogAwareness)
                                log(2,"node awareness set updated: "+k.aware.toString());
                            k.aware_engine().addAll(e.aware_engine());
                            if (Param.UseRealNetwork && Param.LogAwareness)
                                log(2,"engine awareness set updated: "+k.aware_engine().toString());
                            k.processedfor = new BitSet(); // triggers re-examination of local KB with respect to current nbr set
                        }
                    }
                }
                return(false);
            }
        }
        else
            return(false);
    }

    // SimNetwork
    
    public void handleStatusDelivery(SimNode src,KnowledgePayload s)
    {
        // Counted per delivered payload; print() shows deliveries as a percentage of
        // transmissions. The results of the per-item updates are not used.
        statusDeliveries++;
        for (ApplicationKnowledge e:s.knowledge())
            handleKnowledgeUpdate(src,e);
    }

    public void requestUpdateNode() 
    {
        // Rate limit: with interval 10 and last refresh at 20, a call at 29.5 does nothing, while
        // one at 30 moves the mark to 30 and creates the item.
        if (Param.MaintainNodeStatusKnowledge && Param.RefreshNodeStatusKnowledge && SimEngine.time()>=lastNodeStatusRefresh+Param.NodeStatusRefreshInterval) {
            lastNodeStatusRefresh = SimEngine.time();
            requestUpdate(new NodeStatusKnowledge(node(),node()));
        }
        
        // Statistics use their own mark and interval, independent of status.
        if (Param.MaintainNodeStatisticsKnowledge && Param.RefreshNodeStatisticsKnowledge && SimEngine.time()>=lastNodeStatisticsRefresh+Param.NodeStatisticsRefreshInterval) {
            lastNodeStatisticsRefresh = SimEngine.time();
            requestUpdate(new NodeStatisticsKnowledge(node(),node()));
        }
    }
    
    public BundleReceivedKnowledge bundleReceived(SimNode n,int seq)
    {
        // Linear scan returning the first BundleReceivedKnowledge that reports the node and
        // sequence pair, or null if none does; bundleDelivered below works the same way.
        for (ListIterator<ApplicationKnowledge> li=kb().listIterator();li.hasNext();) {
            ApplicationKnowledge e = li.next();
            if (e instanceof BundleReceivedKnowledge) {
                BundleReceivedKnowledge bs = (BundleReceivedKnowledge) e;
                if (bs.bundleReceived(n,seq))
                    return(bs);
            }
        }
        return(null);
    }
    
    public BundleDeliveredKnowledge bundleDelivered(SimNode n,int seq)
    {
        for (ListIterator<ApplicationKnowledge> li=kb().listIterator();li.hasNext();) {
            ApplicationKnowledge e = li.next();
            if (e instanceof BundleDeliveredKnowledge) {
                BundleDeliveredKnowledge bs = (BundleDeliveredKnowledge) e;
                if (bs.bundleDelivered(n,seq))
                    return(bs);
            }
        }
        return(null);
    }

    public void requestUpdateLinks() 
    {
        // Status and statistics are created for incoming links, one item per link, each kind under
        // its own refresh interval.
        SimLinkList il = node().incomingLinks();
        
        if (Param.MaintainLinkStatusKnowledge && Param.RefreshLinkStatusKnowledge && SimEngine.time()>=lastLinkStatusRefresh+Param.LinkStatusRefreshInterval) {
            for (SimLink l:il)
                requestUpdate(new LinkStatusKnowledge(node(),l));
            // The mark is set only after all links are covered, to the same simulation time.
            lastLinkStatusRefresh = SimEngine.time();
        }

        if (Param.MaintainLinkStatisticsKnowledge && Param.RefreshLinkStatisticsKnowledge && SimEngine.time()>=lastLinkStatisticsRefresh+Param.LinkStatisticsRefreshInterval) {
            for (SimLink l:il)
                requestUpdate(new LinkStatisticsKnowledge(node(),l));
            lastLinkStatisticsRefresh = SimEngine.time();
        }
    }

    public AddressList knownDestinations()
    {
        return(knownDestinations);
    }

    public void addKnownDestination(Address dest)
    {
        // Duplicates are ignored, so each address appears at most once.
        if (!knownDestinations.contains(dest))
            knownDestinations.add(dest);
    }

    public int nextHop(int curnode,int dest)
    {
        int next = dest;
        if (dest!=curnode)
            next = dest;
        return(next);
    }

    public SimNode nextHop(SimNode n,SimNode dest)
    {
        int nextHop = nextHop(n.index(),dest.index());
        if (nextHop>=0) {
        }
        return(null);
    }

    public SimNode nextHop(SimNode dest)
    {
        return(nextHop(node(),dest));
    }
    
    public void addNodeKnowledge(ApplicationKnowledge e)
    {
        NodeParamKnowledge np = (NodeParamKnowledge) e; 
        np.node();
    }


    public void addDeliveredKnowledge(ApplicationKnowledge e)
    {
        int transmissions = 0;
        BundleDeliveredKnowledge bs = (BundleDeliveredKnowledge) e;
    }

    public NodeList outgoingNeighbors()
    {
        NodeList r = new NodeList();
        // Uses availableLinks rather than all outgoing links, and keeps each receiver once even
        // when several links reach it.
        SimLinkList ol = node().availableLinks();
        for (SimLink l:ol) {
            SimNode receiver = (SimNode) l.receiver();
            if (!r.contains(receiver))
                r.add(receiver);
        }
        return(r);
    }

    public void transmitStatus()
    {
        // periodic=false, so an on-demand transmission does not schedule another event and the
        // periodic chain stays single.
        handleStatusTransmissionEvent(false);
    }

    private void handleStatusTransmissionEvent(boolean periodic)
    {
        log(2,"status transmission event");
        // Refreshing first puts new node and link items in the knowledge base before it is
        // scanned.
        requestUpdateNode();
        requestUpdateLinks();
        boolean disseminateBundleStatus = false;
                
        // Bundle status has its own schedule: at time 200 with bounds 50 and 100 the next slot
        // falls between 250 and 300, and events before it skip BundleDelivered and BundleReceived
        // items.
        if (SimEngine.time()>=nextBundleStatusDissemination) {
            nextBundleStatusDissemination = SimEngine.time()+dist.sampleUniform(Param.BundleStatusDisseminationIntervalMin,Param.BundleStatusDisseminationIntervalMax);
            disseminateBundleStatus = true;
        }
        
        boolean fullydisseminated = true;
        log(2,"preparing status bundle");
        NodeList outgoingNeighbors = outgoingNeighbors();
        int outgoingNeighborsSize = outgoingNeighbors.size(); 
        // Each neighbor gets its own batches, built from a full pass over the knowledge base.
        for (Node n:outgoingNeighbors) {
            KnowledgeBase totransmit = new KnowledgeBase();
            for (ListIterator<ApplicationKnowledge> li=kb().listIterator();li.hasNext();) {
                ApplicationKnowledge k = li.next();
                boolean disseminate = false;
                if (k instanceof BundleDeliveredKnowledge || k instanceof BundleReceivedKnowledge) {
                    if (disseminateBundleStatus)
                        disseminate = true;
                }
                else
                    disseminate = true;
                if (disseminate) {
                    boolean aware = k.aware.get(n.index());
                    boolean sent = k.sentto.get(n.index()); 
                    boolean processed = k.processedfor.get(n.index());
                    // Basic rule: an item goes out once to a neighbor that is neither aware of it
                    // nor already sent it, and sentto then holds it back in later rounds.
                    if (!sent && !aware) {
                        log(2,"adding knowledge "+k.logRepShort()+" for "+n.logRepShort());
                        if (!totransmit.contains(k))
                            totransmit.add(k);
                        if (!k.sentto.get(n.index())) 
                            k.sentto.set(n.index()); 
                    }
                    else if (Param.DisseminationPolicy == Param.DisseminationPolicyEnum.PROB_REF || Param.DisseminationPolicy == Param.DisseminationPolicyEnum.PROB_REF_FINE) {
                        if (!aware) {
                            log(1,"adding knowledge "+k.logRepShort()+" for "+n.logRepShort()+" - probabilistic reflection");
                            k.sentto.set(n.index());
                            totransmit.add(k);
                        }
                        else if (!sent && aware) {
                            double r = Param.ReflectionParameter;
                            if (Param.DisseminationPolicyEnum.PROB_REF_FINE == Param.DisseminationPolicy)
                                r = k.transmissionProbability; // must contain a positive number
                            double neighborCount = (double) outgoingNeighborsSize; 
                            // With r = 1 and 4 neighbors the uniform sample on [0, 4) falls below
                            // r with chance 0.25; an r at or above the neighbor count always
                            // reflects.
                            if (dist.sampleUniform(0.0,neighborCount)<r) { // the lower r, the lower the probability that k is reflected
                                log(1,"adding knowledge "+k.logRepShort()+" for "+n.logRepShort()+" - probabilistic reflection [" +r/neighborCount+"]");
                                if (!totransmit.contains(k))
                                    totransmit.add(k);
                                if (!k.sentto.get(n.index()))
                                    k.sentto.set(n.index()); 
                            }
                        }
                    }
                    // processedfor is set for every item considered for this neighbor, whether
                    // sent or not.
                    if (!k.processedfor.get(n.index())) 
                        k.processedfor.set(n.index()); 
                }
                // Flush when the batch is full or the scan has reached the last item: with a cap
                // of 3 and 7 items to send, bundles of 3, 3 and 1 go out. The check runs after
                // every item, including ones not selected.
                if ((!li.hasNext() && totransmit.size()>0)||
                    totransmit.size()>=Param.MaxKnowledgeItemsPerBundle) {
                    log(1,"transmitting status to "+(n).logRepShort());
                    node().requestStatusTransmission(((SimNode)n).addr(),new KnowledgePayload(totransmit),Param.StatusBundleExpiration);
                    statusTransmissions++;
                    // These counters feed print() and the world totals.
                    knowledgeItemsTransmitted += totransmit.size();
                    totransmit = new KnowledgeBase();
                }
            }
        }

        // Only the event path reschedules, with a new uniform delay.
        if (periodic) {
            node().postEvent(new StatusTransmissionEvent(dist.sampleUniform(Param.KnowledgeDisseminationIntervalMin,Param.KnowledgeDisseminationIntervalMax)));
        }
    }
           
    public void print()
    {
        SimEngine.rep.println("KnowledgeManager "+logRepShort());
        SimEngine.rep.begin();
        SimEngine.rep.println("KnowledgeItems: "+kb().size());
        SimEngine.rep.println("DirectUpdates: "+directUpdates);
        SimEngine.rep.println("IndirectUpdates: "+indirectUpdates);
        SimEngine.rep.println("StatusTransmissions: "+statusTransmissions);
        SimEngine.rep.println("StatusDeliveries: "+statusDeliveries+" ("+Log.percentage(statusDeliveries,statusTransmissions)+")");
        SimEngine.rep.println("KnowledgeItemsTransmitted: "+knowledgeItemsTransmitted);
        SimEngine.rep.println("KnownDestinations: ");
        SimEngine.rep.begin();
        SimEngine.rep.println(knownDestinations().toString());
        SimEngine.rep.end();
        // Only the heading depends on whether the knowledge base is shared.
        if (Param.SharedKnowledgeBase)
            SimEngine.rep.println("SharedKnowledgeBase: ");
        else
            SimEngine.rep.println("LocalKnowledgeBase: ");
        SimEngine.rep.begin();
        SimEngine.rep.println("size: "+kb().size());
        kb().print();
        SimEngine.rep.end();
        SimEngine.rep.end();
    }

    public static int totStatusTransmissions(SimWorld n)
    {
        int r = 0;
        // Every manager returned by allKM must be a SimKnowledgeManager, otherwise the cast throws
        // ClassCastException; totStatusDeliveries below sums the same way.
        for (KnowledgeManager km:n.allKM())
            r += ((SimKnowledgeManager)km).statusTransmissions;
        return(r);
    }
    
    public static int totStatusDeliveries(SimWorld n)
    {
        int r = 0;
        for (KnowledgeManager km:n.allKM())
            r += ((SimKnowledgeManager)km).statusDeliveries;
        return(r);
    }

    /**
     * Inner class, so handle() runs the enclosing manager's transmission routine; the delay goes
     * to the Event constructor.
     */
    private class StatusTransmissionEvent extends Event
    {
        int seq;
        
        StatusTransmissionEvent(double delay)
        {
            super(delay);
        }
        
        public void handle()
        {
            handleStatusTransmissionEvent(true);
        }
    }
}
