/*
 * Models a network node that keeps a local knowledge base and a list of applications, and spreads
 * knowledge to every node in the world. postKnowledge delivers the knowledge to this node at once
 * and schedules a delayed delivery event on each other SimNode. When each delivery event fires,
 * the receiving node drops it if it is expired or if its knowledge base rejects it. Otherwise the
 * knowledge base is updated and the knowledge is handed to each application on that node.
 */
package api;

public class SimNode extends SimModel implements CyberNode{

	private KnowledgeBase kb = new KnowledgeBase();
	
	/**
	 * The local knowledge base of this node
	 */
	public KnowledgeBase kb(){
		return kb;
	}
	
	public SimNode(SimWorld world){
		super(world);
	}
	public SimNode(SimWorld world, String name){
		super(world,name);
	}
	
	/**
	 * Print this node (user interface)
	 */
	public void print(){
		// Each rep.begin() below is paired with a rep.end(), so the nested sections close in the
		// order they opened.
		SimEngine.rep.println("CyberNode "+logRepShort());
		SimEngine.rep.begin();
		
		SimEngine.rep.println("Local State:");
		SimEngine.rep.begin();
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.end();

		SimEngine.rep.println("Local Knowledge:");
		SimEngine.rep.begin();
		kb.print();
		SimEngine.rep.end();
		
		SimEngine.rep.println("Applications:");
		SimEngine.rep.begin();
		for(CyberApplication app : allApplications()){
			if (app instanceof CyberApplication){
				SimEngine.rep.println("Application "+app.logRepShort());
				SimEngine.rep.begin();
				SimEngine.rep.println(app.logRepLong());
				SimEngine.rep.end();
			}
		}		
		SimEngine.rep.end();

		SimEngine.rep.end();
	}
	
	/****************************************/
	
	class KnowledgeReceivedEvent extends Event{
		/**
		 * The receiving node, which handle() calls back; postKnowledge sets it to the node that
		 * will process the event, not always the node that built it.
		 */
		SimNode n;
		ApplicationKnowledge k;
		KnowledgeReceivedEvent(SimNode receiver,double delay, ApplicationKnowledge k){
			super( delay);
			this.n = receiver;
			this.k = k;
		}		
		protected void handle(){
			n.handleKnowledgeReceivedEvent(this);
		}
	}
	
	@Override
	public void postEvent(ApplicationEvent e) {
		// The cast requires every ApplicationEvent passed here to also be an Event, or it fails
		// with a ClassCastException.
		postEvent((Event)e);
	}
	
	public void postKnowledge(ApplicationKnowledge k){
		log("posting knowledge: "+k.logRepLong());
		// Immediately receive knowledge - do not delay local knowledge
		postEvent(new KnowledgeReceivedEvent(this, 0, k));
		for(SimModel m : world.allModels()){
			if (m instanceof SimNode){
				SimNode n = (SimNode) m;
				// Create KnowledgeReceivedEvent for all other nodes - delays are uniform
				if (n != this){
					// The delay is uniform on [0, 2*AvgDelay], so its mean is AvgDelay; for
					// example, with AvgDelay 5 each other node gets the knowledge somewhere
					// between 0 and 10 time units later.
					n.postEvent(new KnowledgeReceivedEvent(n, Dist.dist.sampleUniform(0, 2*Param.AvgDelay), k));
				}
			}
		}
	}
	
	private void handleKnowledgeReceivedEvent(KnowledgeReceivedEvent e){
		ApplicationKnowledge k = e.k;
		log("handling knowledge: "+k.logRepLong());
		if (k.expired()){
			log("ignoring expired knowledge: "+k.logRepLong());
		} else {
			 
			 ApplicationKnowledge kold;
			 // A non-null result is existing knowledge that makes k redundant, and that existing
			 // knowledge is what gets logged.
			 if ((kold = kb.ignore(k))!= null){
					log("ignoring obsolete knowledge - subsumed or replaced by: "+kold.logRepLong());		
			 } else {
				 // otherwise the knowledge is 'admitted' into the local KB
				 kb.update(k);
				 // and the knowledge is handled by the relevant applications
				 for(CyberApplication app : allApplications()){
					 if (app instanceof CyberApplication){
						 k.handle(app);
					 }
				 }
			 }
		}
	}
}
