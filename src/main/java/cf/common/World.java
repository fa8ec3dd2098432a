/*
 * Holds the registries shared by a run (all models, their nodes, knowledge managers, applications
 * and one shared knowledge base) plus a random engine id drawn at construction. Subclasses supply
 * initialize and close, and models register through addModel, which also files any Node into
 * allNodes.
 */
package cf.common;

import cf.api.CyberApplication;
import cf.util.Dist;

import java.util.LinkedList;

public abstract class World {
	protected long myEngineId; //random identifier for the engine
	public long myEngineId() {return myEngineId;}
	
	public World() {
		// With EngineIdSeed at 0 the id comes from the engine's shared generator; any other seed
		// gives a repeatable id from a fresh Dist.
		if (Param.EngineIdSeed==0)
			myEngineId=Engine.dist.rand().nextLong();
		else
			myEngineId=new Dist(Param.EngineIdSeed).rand().nextLong();
		// Negative draws are flipped in sign, so -42 becomes 42.
		if (myEngineId<0)
			myEngineId=-1*myEngineId;
	}

	public abstract void initialize();
	public abstract void close();
	
	protected boolean cyberThreadStart = false;
	protected int freshModelIndex=0;

	protected LinkedList<Model> allModels=new LinkedList<Model>();
	protected LinkedList<KnowledgeManager> allKM=new LinkedList<KnowledgeManager>();
	protected NodeList allNodes=new NodeList(); //redundant: also contained in allModels
	protected KnowledgeBase kb_shared=new KnowledgeBase();
	protected LinkedList<CyberApplication> allApplications=new LinkedList<CyberApplication>();

	public void addModel(Model n) {
		if (!allModels.contains(n))
			allModels.add(n);
		if (n instanceof Node)
			allNodes.add((Node)n);
	}

	public CyberApplication addApplication(CyberApplication app) {
		if (!allApplications.contains(app))
			allApplications.add(app);
		return app;
	}

	/**
	 * Post-increment hands out 0 on the first call, then 1, and so on.
	 */
	public int freshModelIndex() {return freshModelIndex++;}
	public LinkedList<Model> allModels(){return allModels;}
	public LinkedList<KnowledgeManager> allKM(){return allKM;}
	public NodeList allNodes(){return allNodes;}
	public KnowledgeBase kb_shared() {return kb_shared;}
	public int totModels(){return allModels.size();}
	public int totNodes(){return allNodes.size();}

}
