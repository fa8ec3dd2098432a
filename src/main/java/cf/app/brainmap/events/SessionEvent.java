/*
 * Application event for session actions, carrying one session or a list of sessions. The two
 * shorter constructors delegate to the full one with a null session and isLoaded false.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Session;

import java.util.ArrayList;

public class SessionEvent extends ApplicationEvent
{

	public static enum TYPE   {BEACON ,CHECK , CREATE, EXIT , JOIN , REQUEST , SHOW, RESPONSE , LOAD}
	public TYPE type;
	public Session session;
	public ArrayList<Session> sessions;
	public boolean isLoaded=false;


	public SessionEvent(TYPE type,Session s,boolean isLoaded,double delay,CyberApplication app)
	{
		super(app, delay);
		session=s;
		this.type=type;
		this.isLoaded=isLoaded;
	}
	public SessionEvent(ArrayList<Session> sessions)
	{
		// A list-carrying event is always of type RESPONSE, built with sketchApp and zero delay,
		// and its single session stays null.
		this(TYPE.RESPONSE,null,false,0,BrainmapRealWorld.sketchApp);
		this.sessions=sessions;
	}
	public SessionEvent(TYPE type,CyberApplication app)
	{
		this(type,null,false,0,app);
	}

}
