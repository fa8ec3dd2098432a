/*
 * Wraps a Session as EditableKnowledge keyed by the session id and owned by the brain map app;
 * when replaced, it prints the app and id and asks the app to remove that session.
 */
package cf.app.brainmap;

class SessionKnowledge extends EditableKnowledge implements Cloneable{
	private static final long serialVersionUID = 1L;
	
	
	public Session session;
	
	public SessionKnowledge(Session session) {
		super(session.id, BrainmapRealWorld.brainmapApp);
		this.session = session;
	}
	
	@Override
	public void onReplaced(){
		System.out.println(BrainmapRealWorld.brainmapApp+","+id);
		BrainmapRealWorld.brainmapApp.removeSession(id);
	}
	
	@Override
	public String toString() {
		return "SessionKnowledge " + session.toString();
	}
}
