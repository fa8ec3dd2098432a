/*
 * Keeps an undirected graph as a table from node id to the set of its neighbours, and fills it
 * from GraphKnowledge. Incoming knowledge goes from handleKnowledge to the knowledge base, whose
 * handleKnowledge override posts a KnowledgeAcceptanceEvent. handleEvent then adds a node or an
 * edge and records the knowledge under its id. A GraphDeleteEvent looks that record up and posts a
 * DeleteKnowledge for it, and a KnowledgeDisseminationEvent posts its knowledge onward.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.GraphDeleteEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class GraphApp extends CyberApp {
	/**
	 * Each edge is stored in both endpoint sets, so a-b puts b in a's set and a in b's set.
	 */
	public Hashtable<String, HashSet<String>> graph = new Hashtable<String, HashSet<String>>();
	/**
	 * Accepted knowledge keyed by its id; deleteGraph can only act on ids recorded here.
	 */
	public Hashtable<String, GraphKnowledge> graphKnowledges = new Hashtable<String, GraphKnowledge>();
	
	private AppKnowledgeBase appKB = new AppKnowledgeBase() {
		@Override
		public void handleKnowledge(ApplicationKnowledge k) {
			if (k instanceof GraphKnowledge) {
				GraphApp.this.postEvent(new KnowledgeAcceptanceEvent(k, BrainmapRealWorld.brainmapApp));
			}
		}
	};

	public GraphApp(CyberNode cn) {
		super(cn);
	}
	
	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof KnowledgeDisseminationEvent) {
			postKnowledge((GraphKnowledge)((KnowledgeDisseminationEvent)e).k);
		} else if (e instanceof KnowledgeAcceptanceEvent) {
			// A NODE adds a vertex named by the knowledge id; any other type adds the edge between
			// n1 and n2.
			GraphKnowledge k = (GraphKnowledge)((KnowledgeAcceptanceEvent)e).k;
			if (GraphKnowledge.TYPE.NODE == k.type) {
				addNode(k.id);
			} else {
				addEdge(k.n1, k.n2);
			}
			graphKnowledges.put(k.id, k);
		} else if (e instanceof GraphDeleteEvent) {
			deleteGraph(((GraphDeleteEvent)e).id);
		}
	}

	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		// Graph knowledge is passed on to the application knowledge base.
		if (k instanceof GraphKnowledge) {
			appKB.updateKnowledge(k);
		}
	}
	
	private void deleteGraph(String id) {
		GraphKnowledge k = graphKnowledges.get(id);
		if (k == null) return;
		postKnowledge(new DeleteKnowledge(k, this));
	}

	private void printGraph() {
		System.out.println("Graph");
		for (Enumeration<String> e = graph.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			System.out.println("  Node:" + key);
			HashSet<String> edges = graph.get(key);
			for (String n2 :edges) {
				System.out.println("    " + key + " -> " + n2);
			}
		}
	}
	private void addNode(String node)
	{
		if (!graph.containsKey(node)) {
			graph.put(node, new HashSet<String>());
		}
	}

	/**
	 * Creates missing endpoints first, then links both directions unless either direction already
	 * exists; e.g. after addEdge("a","b"), addEdge("b","a") returns false and changes nothing.
	 */
	private boolean addEdge(String n1, String n2) {
		if (n1 == null || n2 == null) return true;
		if(!graph.containsKey(n1))
		{
			addNode(n1);
		}
		if(!graph.containsKey(n2))
		{
			addNode(n2);
		}
		HashSet<String> edgeset1 = graph.get(n1);
		HashSet<String> edgeset2 = graph.get(n2);
		if(!edgeset1.contains(n2) && !edgeset2.contains(n1))
		{
			edgeset1.add(n2);
			edgeset2.add(n1);
			return true;
		}
		return false;
	}
	
	public boolean containsEdge(String n1, String n2) {
		// Checks n1's set first and looks at n2's set only when n1 is null or not a node.
		if (n1 != null && graph.containsKey(n1)) {
			HashSet<String> edgeset = graph.get(n1);
			if(edgeset.contains(n2))
				return true;
		} else if (n2 != null && graph.containsKey(n2)) {
			HashSet<String> edgeset = graph.get(n2);
			if(edgeset.contains(n1))
				return true;
		}
		return false;
	}
	
	public void removeEdge(String n1, String n2) {
		if (n1 != null && graph.containsKey(n1)) {
			HashSet<String> edgeset1 = graph.get(n1);
			edgeset1.remove(n2);
		}
		if (n2 != null && graph.containsKey(n2)) {
			HashSet<String> edgeset2 = graph.get(n2);
			edgeset2.remove(n1);
		}
	}
	
	public void removeNode(String n) {
		if (n == null || !graph.containsKey(n)) return;
		HashSet<String> edges = graph.get(n);
		// Iterates over a copy because a self-loop makes edges2 the same set as edges, and
		// removing from it during iteration would throw ConcurrentModificationException.
		for (String n2: new HashSet<String>(edges)) {
			HashSet<String> edges2 = graph.get(n2);
			if (edges2 != null) {
				edges2.remove(n);
			}
		}
		graph.remove(n);
	}
}
