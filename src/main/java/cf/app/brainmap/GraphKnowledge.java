/*
 * Describes one graph node or edge, owned by the graph application, and undoes its own effect on
 * that graph when it is replaced.
 */
package cf.app.brainmap;

import java.util.Objects;

public class GraphKnowledge extends EditableKnowledge implements Waitable {
public enum TYPE {NODE, EDGE};
public String n1, n2;
public String value = null;
public TYPE type;
private static final long serialVersionUID = 1L;
public GraphKnowledge(String id,TYPE type, String n1, String n2) {
	super(id,BrainmapRealWorld.graphApp);
    this.type=type;
    this.n1=n1;
    this.n2=n2;
}
public GraphKnowledge(String id,TYPE type, String n1, String n2, double creation_time) {
	super(id,creation_time, BrainmapRealWorld.graphApp);
	this.type=type;
	this.n1=n1;
	this.n2=n2;
}

public String toString()
{
	if(type==TYPE.EDGE)
		return "GraphKnowledge(EDGE) "+id+" : "+n1+" -> "+n2;
	else
	    return "GraphKnowledge(NODE) "+id;
	
}
 /**
  * Equality depends only on id, so two knowledge objects with the same id but different endpoints
  * are equal.
  */
 public boolean equals(Object o){
	 if(o instanceof GraphKnowledge && Objects.equals(((GraphKnowledge)o).id, id))
		 return true;
	 return false;
 }
 
@Override
public String id() {
	return id;
}
/**
 * A node is removed under its id, matching how GraphApp adds it, and an edge is removed from both
 * endpoint sets; nothing happens while the graph app is unset.
 */
@Override
public void onReplaced() {
	if (BrainmapRealWorld.graphApp == null) return;
	if (TYPE.NODE == type) {
		BrainmapRealWorld.graphApp.removeNode(id);
	} else {
		BrainmapRealWorld.graphApp.removeEdge(n1, n2);
	}
}
}
