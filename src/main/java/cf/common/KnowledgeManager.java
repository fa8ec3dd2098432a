package cf.common;

import cf.api.ApplicationKnowledge;
import cf.util.Dist;
import cf.util.Log;

import java.io.Serializable;

/** Abstract superclass of KM (knowledge manager) - manages the shared knowledge base of a node. 
 * (KM provides several service functions for managing the knowledge base and holds statistical values 
 * (directUpdates etc.)) */

public abstract class KnowledgeManager implements Serializable {
	public static Dist dist;

	public Node node;
	protected World world;
	protected KnowledgeBase kb; //could be in the world (shared among nodes)
	protected int directUpdates; 
	protected int indirectUpdates;

	/**
	 * Registers itself in world.allKM. With a shared knowledge base, kb stays null and kb()
	 * returns the world's base instead.
	 */
	public KnowledgeManager(World world, Node node) {
		this.node = node;
		this.world = world;
		world.allKM().add(this);
		if (!Param.SharedKnowledgeBase) kb = new KnowledgeBase();
	}

	public synchronized KnowledgeBase kb() { // returns the current knowledge base
		if(Param.SharedKnowledgeBase) return world.kb_shared();
		else return kb;
	}

	public String logRepShort() {
		return Log.getClassName(this)+"("+node().name()+")";
	}

	public String logRepLong() {
		return logRepShort();
	}

	/**
	 * Returns node.node(), not the node field itself.
	 */
	public Node node() { // convenience function to get the node
		return node.node();
	}

	public void log(int level, String msg) { 
		node().log(level, logRepShort() + " > " + msg);
	}

	public abstract void initialize();
	public abstract void manageKnowledge(ApplicationKnowledge knowledge); // sends knowledge updates through Node
	public abstract boolean handleKnowledgeUpdate(Node sender, ApplicationKnowledge knowledge); //called from Node on receipt, knowledge may update
	public abstract void print(); // prints internal state of the knowledge manager

	public static void printAll(World world) {
		for (KnowledgeManager d: world.allKM()) { 
			Engine.rep.println("");
			d.print();
		}
	}
	/**
	 * Returns the total item count over all managers; nothing is divided.
	 */
	public static int avgKnowledgeItems(World world) {
		int r = 0;
		for (KnowledgeManager d: world.allKM()) { 
			r += d.kb().size();
		}
		return r;
	}
	public static int totDirectUpdates(World world) {
		int r = 0;
		for (KnowledgeManager d: world.allKM()) { 
			r += d.directUpdates;
		}
		return r;
	}
	public static int totIndirectUpdates(World world) {
		int r = 0;
		for (KnowledgeManager d: world.allKM()) { 
			r += d.indirectUpdates;
		}
		return r;
	}

	/**
	 * Only fresh items are stored, counted, stamped and handed to manageKnowledge. A duplicate
	 * returns false and changes nothing.
	 */
	public boolean requestUpdate(ApplicationKnowledge knowledge) {
		log(2, "requesting direct knowledge update: " + knowledge.logRepShort());


		if (fresh(knowledge)) { // if the knowledge is fresh
			update(knowledge);
			directUpdates++;
			
			// The engine id is set after the item is stored but before manageKnowledge passes it
			// on.
			knowledge.engineId=world.myEngineId();
			manageKnowledge(knowledge);
			return true;
		}else{
			return false;
		}

	}
	
	/** update the knowledge base on this node */
	protected void update(ApplicationKnowledge knowledge) {	
		String info="";

		// Marks this node aware of the item by its index.
		knowledge.aware.set(node().index()); //caution: abstraction leak - knowledge has to implement aware
		
		/** set the engine id*/
		if(Param.UseRealNetwork){
			knowledge.aware_engine().add(world.myEngineId());
			if(Param.LogAwareness){
				info=" - engine awareness set: "+knowledge.aware_engine().toString();
			}
		}
	
		kb().update(knowledge);
		log(1, "update knowledge: " + knowledge.logRepShort()+info);
		// Delay until expiry, for example expiring at 12.0 with now at 10.0 gives 2.0. An infinite
		// expiration time yields infinity, so no removal event is scheduled.
		double expiration = knowledge.expirationTime() - Engine.time();
		if (expiration != Double.POSITIVE_INFINITY) node().postEvent(new KnowledgeExpiredEvent(knowledge.expirationTime() - Engine.time(), this, knowledge)); //schedule removal at expiration
	}

	/** remove the expired knowledge item from the base, see {@link KnowledgeExpiredEvent}*/
	protected void handleExpiredKnowledge(ApplicationKnowledge knowledge) { // remove from base
		kb().removeExpiredKnowledge(knowledge);
		log(1, "discard knowledge (expired): " + knowledge.logRepShort());
	}
	
	/** remove out-dated knowledge for the base*/
	protected void removeExpiredKnowledge(){
		kb().removeExpiredKnowledge();
	}

	/** check whether a knowledge item is already in the base*/
	protected boolean fresh(ApplicationKnowledge knowledge) {
		return kb().fresh(knowledge);
	}


	/** The time event that fires when knowledge has expired. */
	protected class KnowledgeExpiredEvent extends Event {
		KnowledgeManager km;
		ApplicationKnowledge k;

		KnowledgeExpiredEvent(double delay, KnowledgeManager km, ApplicationKnowledge k) {
			super(delay);
			this.km = km;
			this.k = k;
		}

		/**
		 * The item is removed from the base before the node is told it expired.
		 */
		public void handle() {
			km.handleExpiredKnowledge(k); // remove from base
			node().handleKnowledgeExpired(k);
		}
	}

}
