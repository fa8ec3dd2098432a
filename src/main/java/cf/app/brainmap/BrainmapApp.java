package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.ErrorMsgEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.events.ShapeEvent;
import cf.common.Param;
import cf.util.Dist;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * implement the logics of brainmap, including session management and event handling.
 */
public class BrainmapApp extends CyberApp implements WaitingQueueListener {

	//Session beacons are scheduled every (3 * HelloBroadcastDelay) seconds
	//and sent with a probability shared among the session's engines.
	//Sessions without a beacon for (1.5 * beacon delay) seconds are dropped.
	private static double SESSION_BEACON_DELAY = Param.HelloBroadcastDelay
			* 3;
	private static double SESSION_TIMEOUT_DELAY = SESSION_BEACON_DELAY * 1.5;
	private static double SESSION_CHECK_DELAY = SESSION_TIMEOUT_DELAY;

	// queues for filtering pairs of shape and graph knowledges
	private WaitingQueue shapeKnowledgeWaitingQueue;
	private WaitingQueue graphKnowledgeWaitingQueue;

	// a list of created sessions
	private ArrayList<Session> sessions;
	//last session beacon times for each session; it is used to filter inactive sessions
	private Hashtable<String, Long> sessionBeaconTimeTable;
	//the session that the user currently selected
	private Session mySession;

	private AppKnowledgeBase appKB;

	/**
	 * constructor
	 * @param n cyber node
	 */
	public BrainmapApp(CyberNode n) {
		super(n);
		initQueues();
		mySession = null;
		sessions = new ArrayList<Session>();
		sessionBeaconTimeTable = new Hashtable<String, Long>();
		initAppKB();
	}

	public String name() {
		return new StringBuilder(String.valueOf(super.name())).append("::BrainmapApp")
				.toString();
	}

	/**
	 * set and post session-beacon-check events upon initiation.
	 */
	public void initialize() {
		postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,
				SESSION_BEACON_DELAY, this));
		postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,
				SESSION_CHECK_DELAY, this));
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof SessionKnowledge
				|| k instanceof SessionBeaconKnowledge) {
			appKB.updateKnowledge(k);
		}
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof ShapeEvent) {
			handleShapeInputEvent((ShapeEvent) e);
		} else if (e instanceof KnowledgeAcceptanceEvent) {
			handleKnowledgeAcceptanceEvent((KnowledgeAcceptanceEvent) e);
		} else if (e instanceof SessionEvent) {
			handleSessionEvent((SessionEvent) e);
		}
	}

	/**
	 * handle session related events
	 * @param e sessionEvent
	 */
	private void handleSessionEvent(SessionEvent e) {
		switch (e.type) {
		case REQUEST:
			//post the list of currently active sessions
			handleSessionRequestEvent();
			break;
		case CREATE:
			//create a new session
			createSession(e.session);
			break;
		case LOAD:
			//load an existing session
			loadSession(e.session);
			break;
		case JOIN:
			//join a remotely created session
			joinSession(e.session);
			break;
		case BEACON:
			//triggered by its interval.  
			//a beacon is broadcast only while the user is in a session
			sendSessionBeacon();
			break;
		case CHECK:
			//triggered by its interval.  
			//periodically checks session life.
			checkSessions();
			break;
		case EXIT:
			//the user leaves the current session
			exitSession();
			break;
		default:
			break;
		}
	}

	/**
	 * post all valid session list
	 */
	private void handleSessionRequestEvent() {
		ArrayList<Session> response = new ArrayList<Session>();
		for (Session s : sessions) {
			if (sessionBeaconTimeTable.get(s.id) != null) {
				response.add(s);
			}
		}
		postEvent(new SessionEvent(response));
	}

	/**
	 * handle loading a session
	 * @param s a session to be joined
	 */
	private void loadSession(Session s) {
		if (sessionBeaconTimeTable.get(s.id) == null) {
			postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, s, true, 0.0,
					BrainmapRealWorld.sketchApp));
			mySession = s;
			Session newSession = s.clone();
			newSession.addEngine(BrainmapRealEngine.myEngineId());
			postKnowledge(new SessionKnowledge(newSession));
		} else {
			postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, getSession(s.id), false, 0.0, BrainmapRealWorld.sketchApp));
		}
	}

	/**
	 * handle joining a session
	 * @param s a session to be joined
	 */
	private void joinSession(Session s) {
		mySession = s;
		postEvent(new SessionEvent(SessionEvent.TYPE.JOIN, s, false, 0.0, BrainmapRealWorld.sketchApp));
		Session newSession = s.clone();
		newSession.addEngine(BrainmapRealEngine.myEngineId());
		postKnowledge(new SessionKnowledge(newSession));
	}

	/**
	 * check if the application contains a specified session
	 * @param sessionId id of the session to be searched
	 */
	private synchronized boolean containsSession(String sessionId) {
		for (Session s : this.sessions) {
			if (s.id.equals(sessionId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * check if the sessions list has the specified session
	 * @param session a session
	 * @return true if the engine ID sets are the same
	 */
	private synchronized boolean hasSession(Session session) {
		for (Session s : this.sessions) {
			if (s.id.equals(session.id)) {
				if (s.engines.containsAll(session.engines)
						&& (session.engines.containsAll(s.engines))) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * remove the specified session from the session list
	 * @param id session id to be removed
	 */
	public synchronized void removeSession(String id) {
		Session session;
		if (this.sessionBeaconTimeTable.get(id) != null) {
			this.sessionBeaconTimeTable.remove(id);
		}
		if (containsSession(id) == true) {
			for (int i = 0; i < sessions.size(); i++) {
				session = sessions.get(i);
				if (session.id.equals(id)) {
					sessions.remove(i);
					i--;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * get a session with specified session id
	 * @param sessionId a session id to get
	 * @return the session, or null if none has the id
	 */
	private synchronized Session getSession(String sessionId) {
		Session s;
		for (int i = 0; i < sessions.size(); i++) {
			s = sessions.get(i);
			if (s.id.equals(sessionId)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * handle session knowledge
	 * @param k a session knowledge
	 */
	private void handleSessionKnowledge(SessionKnowledge k) {
		//A new session is received or an existing session 
		//with new participants is received by a knowledge exchange.

		boolean isModified = false;

		if (mySession != null && mySession.id.equals(k.id)) {
			mySession = k.session;
		}

		removeSession(k.id);
		sessions.add(k.session);

		//update session beacon
		if (this.sessionBeaconTimeTable.get(k.id) != null) {
			this.sessionBeaconTimeTable.remove(k.id);
		}
		this.sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
		postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, this));
	}

	/**
	 * handle session beacon knowledge
	 * @param k a session beacon knowledge
	 */
	private void handleSessionBeaconKnowledge(SessionBeaconKnowledge k) {

		if (mySession != null && k.id.equals(mySession.id)) {
			// beacons of the own session are ignored.
			return;
		}

		// updating beacon table
		if (this.sessionBeaconTimeTable.get(k.id) != null) {
			this.sessionBeaconTimeTable.remove(k.id);
			this.sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
		} else {
			this.sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
			postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, this));
		}
	}

	/**
	 * send session beacon
	 */
	private void sendSessionBeacon() {
		if (mySession == null) {
			postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,
					SESSION_BEACON_DELAY, this));
			return;
		}

		double beaconProbability = mySession.size() == 0 ? 1.0 : (1.0 / mySession.size()); // scalable probability
		double randomval = Dist.dist.sampleUniform(0.0, 1.0);
		if (beaconProbability > randomval) {

			postKnowledge(new SessionBeaconKnowledge(mySession.id));
		}

		postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,
				SESSION_BEACON_DELAY, this));
	}

	/**
	 * periodically trigger session beacon check
	 */
	private synchronized void checkSessions() {

		// no check while the user is in a session
		if (mySession != null) {
			postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,
					SESSION_CHECK_DELAY, this));
			return;
		}

		boolean sessionListModified = false;
		long now = System.currentTimeMillis();
		Enumeration<String> e = sessionBeaconTimeTable.keys();
		while (e.hasMoreElements()) {
			String sessionId = e.nextElement();
			long lastBeaconTime = sessionBeaconTimeTable.get(sessionId);
			if ((double) (now - lastBeaconTime) > SESSION_TIMEOUT_DELAY * 1000) {
				sessionBeaconTimeTable.remove(sessionId);
				sessionListModified = true;
			}
		}

		postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,
				SESSION_CHECK_DELAY, this));

		if (sessionListModified) {
			// publish the updated session list
			postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, this));
		}
	}

	/**
	 * handle session creation
	 * @param session a session object to be created
	 */
	private void createSession(Session session) {
		mySession = session; // reference assignment		
		postEvent(new SessionEvent(SessionEvent.TYPE.CREATE,
				mySession, false, 0.0, BrainmapRealWorld.sketchApp));
		postKnowledge(new SessionKnowledge(mySession));
	}

	private synchronized void exitSession() {
		Session s = mySession.clone();
		s.removeEngine(BrainmapRealEngine.myEngineId());
		postKnowledge(new SessionKnowledge(s));
		mySession = null;
		postEvent(new SessionEvent(SessionEvent.TYPE.SHOW,
				BrainmapRealWorld.sketchApp));
	}

	/**
	 * handle events of knowledge acceptance
	 * @param e a KnowledgeAcceptanceEvent
	 */
	private void handleKnowledgeAcceptanceEvent(KnowledgeAcceptanceEvent e) {
		if (e.k instanceof ShapeKnowledge) {
			ShapeKnowledge sk = (ShapeKnowledge) e.k;
			// shape knowledge belongs to the current session
			if (mySession != null && sk.sessionId.equals(mySession.id)) {
				shapeKnowledgeWaitingQueue.add(sk);
			}
		} else if (e.k instanceof GraphKnowledge) {
			graphKnowledgeWaitingQueue.add((GraphKnowledge) e.k);
		}
	}

	/**
	 * handle shape events generated by the user's GUI actions
	 * 
	 * @param e a shape event
	 */
	private void handleShapeInputEvent(ShapeEvent e) {
		if (mySession == null) {
			return;
		}

		ShapeKnowledge sk = new ShapeKnowledge(e.s, mySession.id);

		if (e.s instanceof FileContentShape) {
			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));
			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateNode(e.s, sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		} else if (e.s instanceof ClosedShape) {
			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));
			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateNode(e.s, sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		} else if (e.s instanceof Line) {
			// check duplication
			if (e.checkDuplication && containsEdge(e.n1, e.n2)) {
				postEvent(new ErrorMsgEvent("Duplicated Edge"));
				return;
			}
			// check if dangling
			if (!e.editShapeOnly && e.n1 == null && e.n2 == null) {
				postEvent(new ErrorMsgEvent("Dangling Edge"));
				return;
			}

			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));
			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateEdge((Line) e.s, e.n1, e.n2,
						sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		}
	}

	/**
	 * generate edge knowledge
	 * @param l a line
	 * @param n1 a node at the edge of the line
	 * @param n2 a node at the edge of the line
	 * @param creationTime creation time
	 * @return the edge knowledge
	 */
	private GraphKnowledge generateEdge(Line l, String n1, String n2,
			double creationTime) {
		return new GraphKnowledge(l.id, GraphKnowledge.TYPE.EDGE, n1, n2, creationTime);
	}

	/**
	 * generate node knowledge
	 * @param s a shape
	 * @param creationTime creation time
	 * @return the node knowledge
	 */
	private GraphKnowledge generateNode(Shape s, double creationTime) {
		return new GraphKnowledge(s.id, GraphKnowledge.TYPE.NODE, null, null, creationTime);
	}

	/**
	 * check if an edge that a line connecting node n1 and n2 exists.
	 * @param n1 a node
	 * @param n2 a node
	 * @return true if the edge exists
	 */
	private boolean containsEdge(String n1, String n2) {
		return BrainmapRealWorld.graphApp.containsEdge(n1, n2);
	}

	/**
	 * initialize knowledge waiting queues
	 */
	private void initQueues() {
		shapeKnowledgeWaitingQueue = new WaitingQueue("ShapeKnowledge", true);
		graphKnowledgeWaitingQueue = new WaitingQueue("GraphKnowledge", true);
		shapeKnowledgeWaitingQueue.setWaitingQueue(graphKnowledgeWaitingQueue);
		graphKnowledgeWaitingQueue.setWaitingQueue(shapeKnowledgeWaitingQueue);
		shapeKnowledgeWaitingQueue.setWaitingQueueListener(this);
		graphKnowledgeWaitingQueue.setWaitingQueueListener(this);
	}

	private void initAppKB() {
		appKB = new AppKnowledgeBase() {
			public void handleKnowledge(ApplicationKnowledge k) {
				if (k instanceof SessionKnowledge) {
					BrainmapApp.this.handleSessionKnowledge((SessionKnowledge) k);
				} else if (k instanceof SessionBeaconKnowledge) {
					BrainmapApp.this.handleSessionBeaconKnowledge((SessionBeaconKnowledge) k);
				}
			}
		};
	}

	/**
	 * called when a pair of meeting knowledge is detected.
	 */
	@Override
	public void onMet(Waitable w1, Waitable w2) {
		ShapeKnowledge s = null;
		GraphKnowledge g = null;

		if (w1 instanceof ShapeKnowledge && w2 instanceof GraphKnowledge) {
			s = (ShapeKnowledge) w1;
			g = (GraphKnowledge) w2;
		} else if (w2 instanceof ShapeKnowledge && w1 instanceof GraphKnowledge) {
			s = (ShapeKnowledge) w2;
			g = (GraphKnowledge) w1;
		} else {

			System.err.println("BrainmapApp::onMet:Invalid type " + w1 + ", "
					+ w2);
			return;
		}
		// both shape and graph knowledges are met here and can be processed.
		postEvent(new KnowledgeAcceptanceEvent(s, BrainmapRealWorld.sketchApp));
		postEvent(new KnowledgeAcceptanceEvent(g, BrainmapRealWorld.graphApp));
	}

	/**
	 * called by the waiting queue with a single knowledge to be accepted
	 */
	@Override
	public void onHistory(Waitable w) {
		if (w instanceof ShapeKnowledge) {
			postEvent(new KnowledgeAcceptanceEvent((ShapeKnowledge) w,
					BrainmapRealWorld.sketchApp));
		} else if (w instanceof GraphKnowledge) {
			postEvent(new KnowledgeAcceptanceEvent((GraphKnowledge) w,
					BrainmapRealWorld.graphApp));
		}
	}
}
