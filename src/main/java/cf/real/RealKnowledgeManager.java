package cf.real;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;
import cf.common.KnowledgeManager;
import cf.common.Node;
import cf.common.Param;

/**
 * Knowledge manager of a real node. A fresh item is handed to every application of the node, the
 * poster's own included; the network node hands it on to the other engines.
 */
public class RealKnowledgeManager extends KnowledgeManager {
	RealWorld world;

	public RealKnowledgeManager(RealWorld world, RealNode node) {
		super(world, node);
		this.world = world;
	}

	public void initialize() {}

	public void manageKnowledge(ApplicationKnowledge k) {
		for (CyberApplication app : node().allApplications()) {
			k.handle(app);
		}
	}

	/** knowledge received from another engine; the network node stores it once for all the nodes of the world */
	public boolean handleKnowledgeUpdate(Node sender, ApplicationKnowledge e) {
		if (e.expired()) {
			log(1, "ignoring expired knowledge: " + e.logRepShort());
			return false;
		}
		synchronized(kb()) {
			if (!fresh(e)) {
				log(1, "received known knowledge: " + e.logRepShort());
				for (ApplicationKnowledge k : kb()) {
					if (e.related(k) && (k.replaces(e) || k.subsumes(e))) // synchronizing awareness
						k.aware_engine().addAll(e.aware_engine());
				}
				return false;
			}
			e = e.copy();
			update(e);
			indirectUpdates++;
		}
		log(1, "received fresh knowledge: " + e.logRepShort() + " from engine " + e.engineId());
		manageKnowledge(e);
		for (Node n : world.allNodes())
			if (n != node)
				n.postEvent(n.new KnowledgeHandleEvent(0, n, e));
		if (e instanceof PingKnowledge) { // a ping from another engine is answered
			PingKnowledge pk = (PingKnowledge)e;
			node.postKnowledge(new PingResponseKnowledge(node.name(), Engine.time(), Engine.time() + Param.PingResponseKnowledgeExpireTime, pk.seq()));
		}
		return true;
	}

	/** a fresh item is also sent to the neighbors not yet aware of it */
	protected void update(ApplicationKnowledge k) {
		super.update(k);
		world.disseminate();
	}

	public void print() {
		Engine.rep.println("KnowledgeManager " + logRepShort());
		Engine.rep.begin();
		Engine.rep.println("DirectUpdates: " + directUpdates);
		Engine.rep.println("IndirectUpdates: " + indirectUpdates);
		Engine.rep.println("KnowledgeItems: " + kb().size());
		kb().print();
		Engine.rep.end();
	}
}
