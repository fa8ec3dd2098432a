package cf.real;

import cf.common.Engine;
import cf.common.KnowledgeBase;
import cf.common.Model;
import cf.common.Node;

/**
 * A node of a real world. The network node of the world also exchanges the knowledge with the
 * other engines.
 */
public class RealNode extends Node {

	public RealNode(RealWorld world, String name) {
		super(world, name);
		km = new RealKnowledgeManager(world, this);
	}

	public RealNode(RealWorld world, Model parent, String name) {
		super(world, parent, name);
		km = new RealKnowledgeManager(world, this);
	}

	public boolean isNetworkNode() {return ((RealWorld)world).networkNode() == this;}

	public KnowledgeBase kb() {return km.kb();}

	public void terminate() {
		if (explicit_terminated) return;
		explicit_terminated = true;
		Engine.terminate();
		log("terminated");
	}
}
