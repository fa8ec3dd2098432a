package cf.common;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.sim.SimEngine;
import cf.util.Dist;

import java.util.LinkedList;

public abstract class Node extends Model implements CyberNode {
	private static final String TAG = Node.class.getSimpleName();

	public Node(World world) {
		super(world);
	}

	public Node(World world, String name) {
		super(world, name);
	}

	public Node(World world, Model parent) {
		super(world, parent);
	}

	public Node(World world, Model parent, String name) {
		super(world, parent, name);
	}

	public boolean threadAllocated=false;
	protected KnowledgeManager km;
	public LinkedList<ApplicationEvent> skip_event_list = new LinkedList<ApplicationEvent>();

	/*
	 * Attributes
	 */
	public boolean explicit_terminated() {
		return explicit_terminated;
	}


	public KnowledgeManager km() {
		return km;
	}

	public boolean threadAllocated() {
		return threadAllocated;
	}

	public Node node() {
		return this;
	}

	/*
	 * CyberNode interface
	 */

	//used by an application to post a knowledge item, which is then passed on to the other nodes
	public void postKnowledge(ApplicationKnowledge k) {
		log("posting knowledge: "+k.logRepShort());
		// In threaded mode only the knowledge-base check is held under the lock on km.kb(). The
		// broadcast runs after the lock is released. Recipients are every node of the world except
		// this one.
		if (Param.CyberThread) {
			synchronized(km.kb()) {
				if (!km.requestUpdate(k)) 
					return; //avoid broadcasting what is already present or expired
			}
			// A shared knowledge base sends each other node a zero-delay handle event for its
			// knowledge manager. Otherwise, with UseSimNetwork false, each gets a zero-delay
			// update. With UseSimNetwork true, nothing is posted from here.
			if (Param.SharedKnowledgeBase) {
				for (Node n : world.allNodes()) //broadcast knowledge item
					if (n!=this)
						n.postEvent(new KnowledgeHandleEvent(0,n,k));
			}
			else if (!Param.UseSimNetwork) {
				for (Node n : world.allNodes()) //broadcast knowledge item
					if (n!=this)
						n.postEvent(new KnowledgeUpdateEvent(0,n,k));
			}
		}
		else {
			if (!km.requestUpdate(k)) 
				return; //avoid broadcasting what is already present or expired
			// Outside threaded mode UseSimBroadcast is checked first, so it overrides both
			// SharedKnowledgeBase and UseSimNetwork.
			if (Param.UseSimBroadcast) {
				for (Node n : world.allNodes()) { //broadcast knowledge item
					if (n!=this) {
						// Each recipient draws its own delay. It is exponential with mean AvgDelay
						// if ExpDelay is set, else uniform in [0, 2*AvgDelay] if UniformDelay is
						// set (AvgDelay=1.0 gives [0, 2.0]), else exactly AvgDelay.
						double delay = Param.AvgDelay;
						if (Param.ExpDelay)
							delay = Dist.dist.sampleExpWithMean(Param.AvgDelay);
						else
							if (Param.UniformDelay)
								delay = Dist.dist.sampleUniform(0, 2*Param.AvgDelay);
						n.postEvent(new KnowledgeUpdateEvent(delay,n,k));
					}
				}
			}
			else if (Param.SharedKnowledgeBase) {
				for (Node n : world.allNodes()) //broadcast knowledge item
					if (n!=this)
						n.postEvent(new KnowledgeHandleEvent(0,n,k));
			}
			else if (!Param.UseSimNetwork) {
				for (Node n : world.allNodes()) //broadcast knowledge item
					if (n!=this)
						n.postEvent(new KnowledgeUpdateEvent(0,n,k));
			}
		}
	}
	//used by an application to post an event to a specific node (usually itself)
	public void postEvent(ApplicationEvent e) {
		// The recipient is stamped before queuing. The cast selects the Event overload, so this
		// method does not call itself.
		e.node = this;
		postEvent((Event)e);
	}

	/*
	 * Logging methods
	 */

	public void print() {
		//one level of indentation
		Engine.rep.println("CyberNode "+logRepShort());
		// Every begin() is paired with an end(), so the report's indentation ends at the level it
		// started from.
		Engine.rep.begin();
		Engine.rep.println("Local State:");
		Engine.rep.begin();
		Engine.rep.println(logRepShort());
		Engine.rep.end();
		Engine.rep.println("Applications:");
		Engine.rep.begin();
		for (CyberApplication app : allApplications()) 
			if (app instanceof CyberApplication) {
				Engine.rep.println("Application "+app.name());
				Engine.rep.begin();
				Engine.rep.println(app.logRepShort());
				Engine.rep.end();
			}
		Engine.rep.end();
		Engine.rep.println("KnowledgeManager:");
		Engine.rep.begin();
		km.print();
		Engine.rep.end();
		Engine.rep.end();
	}

	public static void printAll(World world) {
		for (Node n : world.allNodes()) {
			SimEngine.rep.println("");
			n.print();
		}
	}


	/*
	 * Event classes
	 * (handled using handleEvent...() methods of Node)
	 */

	
	class KnowledgeReceivedEvent extends Event {	//new Knowledge - received by underlying network
	Node node;
	ApplicationKnowledge k;
	KnowledgeReceivedEvent(Node recipient, double delay, ApplicationKnowledge k) {super(delay);node=recipient;this.k=k;}
	public void handle() {node.handleKnowledgeReceivedEvent(this);}
	}

	void handleKnowledgeReceivedEvent(KnowledgeReceivedEvent e) {
		ApplicationKnowledge k = e.k;
		log("handling knowledge: "+k.logRepShort());
		if (!k.expired()) {
			// ignore returns the stored item that subsumes k, or null. Only a null result stores k
			// and notifies the applications.
			ApplicationKnowledge kold = km.kb().ignore(k);
			if (kold==null) {
				km.kb().update(k);
				//schedule handling events for all applications
				for (CyberApplication app : allApplications()) {
					if (app instanceof CyberApplication) {
						// The applications are notified only after the knowledge base already
						// holds k.
						k.handle(app);
					}
				}
			} else
				log("ignoring obsolete knowledge - subsumed by: "+kold.toString());
		}
		else
			log("ignoring expired knowledge: "+k.toString());
	}

	public void handleKnowledgeExpired(ApplicationKnowledge k) {
		//schedule handling events for all applications
		for (CyberApplication app : allApplications()) {
			// Expiry notifies every application but leaves the knowledge base untouched here.
			k.handleKnowledgeExpired(app);
		}
	}
	/*
	 * Event classes
	 */
	public class KnowledgeHandleEvent extends ApplicationEvent {	//knowledge to be managed by the recipient's knowledge manager
		/**
		 * This field hides the node field of ApplicationEvent. handle() reads this one, which
		 * comes from the constructor's recipient.
		 */
		Node node;
		ApplicationKnowledge k;
		public KnowledgeHandleEvent(double delay, Node recipient, ApplicationKnowledge k) {super(null,delay);node=recipient;this.k=k;}
		public void handle() {node.km().manageKnowledge(k);}
	}

	public class KnowledgeUpdateEvent extends ApplicationEvent {	//knowledge update delivered to the recipient's knowledge manager
		Node node;
		ApplicationKnowledge k;
		public KnowledgeUpdateEvent(double delay, Node recipient, ApplicationKnowledge k) {super(null,delay);node=recipient;this.k=k;}
		public void handle() {node.km().handleKnowledgeUpdate(node,k);}
	}

}
