/*
 * Wraps a Shape as EditableKnowledge owned by the sketch app and tags it with a session id.
 * Equality compares only the knowledge id, taken from the shape's id, and on replacement the
 * sketch app is told to drop this knowledge.
 */
package cf.app.brainmap;

import java.util.Objects;

public class ShapeKnowledge extends EditableKnowledge implements Waitable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	public Shape s;
	public String sessionId;
	
	public ShapeKnowledge (Shape _s, String session_id) {
		super(_s.id, BrainmapRealWorld.sketchApp);
		this.s = _s;
		this.sessionId = session_id;
	}
	
	@Override
	public String toString(){
		return "ShapeKnowledge-" + s.toString() + " session(" + sessionId + ")";
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ShapeKnowledge && Objects.equals(((ShapeKnowledge)o).id, this.id)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onReplaced(){
		BrainmapRealWorld.sketchApp.removeShapeKnowledge(this);
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public ShapeKnowledge clone() {
		return (ShapeKnowledge)super.clone();
	}
}
