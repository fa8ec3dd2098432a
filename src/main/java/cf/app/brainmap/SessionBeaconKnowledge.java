/*
 * Holds a session id as EditableKnowledge owned by the brain map app, with no other data.
 */
package cf.app.brainmap;

class SessionBeaconKnowledge extends EditableKnowledge{
	private static final long serialVersionUID = 1L;
	
	public SessionBeaconKnowledge(String session_id) {
		super(session_id, BrainmapRealWorld.brainmapApp);
	}

	@Override
	public String toString() {
		return "SessionBeacon - "+id;
	}
}
