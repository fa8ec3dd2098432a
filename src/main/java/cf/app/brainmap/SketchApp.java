/*
 * Turns pointer presses, drags, key strokes and popup-menu choices on a shared mind-map session
 * into sketch shapes: open strokes become edges, closed strokes become nodes, and there is also
 * typed text and attached files. Each of these is posted as an event or as knowledge to the node.
 * Incoming knowledge reaches appKB through handleKnowledge, and the queue handlers route it
 * onward. Content shapes wait in two paired waiting queues until their file content meets them in
 * onMet; only then is an acceptance event posted that draws them and indexes them in two quadtrees
 * used for hit tests. Gesture flags and a long-press timer coordinate press, drag, release and key
 * handling. loadMap keeps its knowledge in loadedKb until a successful session LOAD event replays
 * it.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.ErrorMsgEvent;
import cf.app.brainmap.events.FilePathEvent;
import cf.app.brainmap.events.GraphDeleteEvent;
import cf.app.brainmap.events.KeyEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.PopupMenuEvent;
import cf.app.brainmap.events.PressEvent;
import cf.app.brainmap.events.RestoreEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.events.ShapeEvent;
import cf.common.KnowledgeBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class SketchApp extends CyberApp implements WaitingQueueListener {
	
	//Debugging
	private static final boolean PRINT_STATUS = false;
	
	/**
	 * Passed as the delay argument of the session-list REQUEST event that is posted whenever the
	 * session browser is shown.
	 */
	private static final double SESSION_LIST_UPDATE_DELAY = 0.5;
	
	//	User Event
	public static final int BS = 8;
	/**
	 * ENTER commits typed text in key(). press() also posts it as a KeyEvent when a left press
	 * arrives during text entry, so clicking elsewhere finishes the text.
	 */
	public static final int ENTER = 10;
	public static final int SPACE = 32;
	
	/**
	 * In drag(), movement smaller than this map distance is ignored while the press timer is still
	 * pending. Small jitter therefore neither cancels a long press nor starts a stroke.
	 */
	public static final double CLICK_TOLERANCE = 10;	//	10 pixels
	
	/**
	 * A left release that comes within this time of the previous recorded click opens key input
	 * instead of acting as a click.
	 */
	public static final long DOUBLE_CLICK_TIME = 1000;	//	1000ms
	/**
	 * Delay of the press timer. If no release, key or out-of-tolerance drag cancels it first, it
	 * fires longPress and asks for a file to attach.
	 */
	public static final long LONG_CLICK_TIME = 1000;	//	1000ms
	
	/**
	 * Block size handed to every CDRequestEvent built in postKnowledge for shape and content
	 * knowledge.
	 */
	private static final int BLOCK_SIZ = 60000;			//	60KB
	
	/**
	 * Initial capacity and growth step of tmpPoints. For example, the 101st point of a stroke
	 * grows the array from 100 to 200 slots.
	 */
	public static final int TMP_SHAPE_SIZE_UNIT = 100;
	
	/**
	 * generateShape drops closed strokes whose area falls below this and shows "Node is Too
	 * small".
	 */
	public static final double MIN_CLOSED_SHAPE_AREA = 1000.0;
	
	//	Session
	private Session session = null;
	
	//	DrawingPane
	private GuiAdapter gui;
	/**
	 * Used only to store the file content of incoming content knowledge.
	 */
	private FileAdapter fa;
	/**
	 * Stays true from the first left drag until the release that turns the stroke into a shape.
	 */
	private boolean isDrawing = false;
	/**
	 * Set by the first right drag made while not drawing. Any release clears it and ends screen
	 * movement, whatever the button.
	 */
	private boolean isMoving = false;
	/**
	 * Holds the raw screen point, not the projected one, where the right drag started.
	 */
	private Point2df movingStart = null;
	private boolean isScaling = false;
	
	/**
	 * True while typed characters are being collected into tmpText as a temporary text shape.
	 */
	private boolean isTexting = false;
	private String tmpText = "";
	/**
	 * Number of valid entries in tmpPoints; the slots past it are unused.
	 */
	private int tmpPointsPointer = 0;
	private Point2df[] tmpPoints = null;
	
	/**
	 * Non-null from activatePressTimer until releasePressTimer, even after it has fired. drag()
	 * reads non-null as "the press is still undecided".
	 */
	Timer pressTimer;
	
	/**
	 * Zero means no pending first click, so the next release can't count as a double click.
	 */
	private long lastClickTime = 0;
	/**
	 * Written by the timer thread when the long-press delay expires. release() reads it to choose
	 * between longClick and click.
	 */
	private boolean longPress = false;
	/**
	 * Map coordinates of the last left press. The long-press timer reports this point.
	 */
	private Point2df lastPressPoint = null;
	/**
	 * Map point where a long press happened. An attached file's shape is centered here.
	 */
	private Point2df lastLongPressPoint = null;
	/**
	 * Anchor point for typed text and for the node whose label is edited on ENTER.
	 */
	private Point2df lastDoubleClickPoint = null;
	
	//Association Engine
	private WaitingQueue shapeWaitingQueue;
	/**
	 * Paired with shapeWaitingQueue in initQueues, so content shapes and their content can meet in
	 * onMet.
	 */
	private WaitingQueue contentWaitingQueue;
	
	//	For Quadtree
	private static final int QUDTREE_WIDTH = 1500;
	/**
	 * Both quadtrees are built with this 1500 by 1500 extent and a node capacity of 4, both here
	 * and when a session is entered.
	 */
	private static final int QUADTREE_HEIGHT = 1500;
	private static final int QUADTREE_NODE_CAPACITY = 4;
	
	/**
	 * nodeQuadtree indexes every non-Line shape and edgeQuadtree indexes Lines. A shape is
	 * inserted once per point, so a lookup at any of its points can find it.
	 */
	private ObjectQuadtree nodeQuadtree, edgeQuadtree;
	
	//	Gui
	private ShapeKnowledge selectedShapeKnowledge = null;
	
	/**
	 * Filled by loadMap and replayed and cleared by a successful session LOAD event.
	 */
	private KnowledgeBase loadedKb = null;
	
	/**
	 * Receives shape and content knowledge from handleKnowledge. Its handler is defined in
	 * initAppKB.
	 */
	private AppKnowledgeBase appKB;
	
	/**
	 * The waiting queues and both quadtrees are built before appKB, so they exist before knowledge
	 * can be routed to the queue handlers.
	 */
	public SketchApp(CyberNode node, GuiAdapter gui, FileAdapter fa) {
		super(node);
		this.gui = gui;
		this.fa = fa;
		pressTimer = null;
		initQueues();
		nodeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
		edgeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
		initAppKB();
	}
	
	/**
	 * The SHOW event clears any current session, requests the session list and opens the session
	 * browser.
	 */
	public void initialize() {
		//	Initialization of Brainmap
		postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, this));
	}
	
	/**
	 * Sends each event to its handler by type; an event of any other type is ignored. RestoreEvent
	 * knowledge takes the same route as knowledge passed to handleKnowledge.
	 */
	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PressEvent) {
			switch (((PressEvent) e).action) {
				case PRESS:
					press((PressEvent) e);
					break;
				case RELEASE:
					release((PressEvent) e);
					break;
				case DRAG:
					drag((PressEvent) e);
					break;
			}
		} else if (e instanceof KeyEvent) {
			key(((KeyEvent) e).unicodechar);
		} else if (e instanceof PopupMenuEvent) {
			handlePopupMenuEvent((PopupMenuEvent)e);
		} else if (e instanceof FilePathEvent) {
			handleFilePathEvent((FilePathEvent) e);
		} else if (e instanceof MapFileEvent) {
			// Any MapFileEvent whose type is not SAVE is treated as a load.
			if (MapFileEvent.TYPE.SAVE == ((MapFileEvent) e).type) {
				saveMap(((MapFileEvent)e).path);
			} else {
				loadMap(((MapFileEvent)e).path);
			}
		} else if (e instanceof KnowledgeDisseminationEvent) {
			// Dissemination sends the shape out as knowledge, while acceptance draws it locally
			// and indexes it.
			postKnowledge((ShapeKnowledge)((KnowledgeDisseminationEvent) e).k);
		} else if (e instanceof KnowledgeAcceptanceEvent) {
			addShapeKnowledge((ShapeKnowledge) ((KnowledgeAcceptanceEvent) e).k);
		} else if (e instanceof ErrorMsgEvent) {
			gui.popupMsg(((ErrorMsgEvent) e).msg);
		} else if (e instanceof SessionEvent) {
			handleSessionEvent((SessionEvent) e);
		} else if (e instanceof RestoreEvent) {
			handleKnowledge(((RestoreEvent) e).k);
		} 
	}
	
	/**
	 * CREATE and JOIN both enter the given session. SHOW returns to the browser. RESPONSE
	 * refreshes the list, and LOAD finishes a map load.
	 */
	private void handleSessionEvent(SessionEvent e) {
		switch (e.type) {
			case CREATE:
				initGuiAdapter(e.session);
				gui.popupMsg("Session "+e.session.title);
				break;
			case JOIN:
				initGuiAdapter(e.session);
				gui.popupMsg("Session "+e.session.title);
				break;
			case SHOW:
				session = null;
				// Clearing session first lets the RESPONSE events that answer this request update
				// the browser list.
				postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, null, false, SESSION_LIST_UPDATE_DELAY, BrainmapRealWorld.brainmapApp));
				gui.sessionbrowser();
				break;
			case RESPONSE:
				// Session lists that arrive after a session has been entered are ignored.
				if (session == null) {
					gui.updateSessions(e.sessions);
				}
				break;
			case LOAD:
				handleSessionLoadEvent(e.session, e.isLoaded);
				break;
		}
	}

	/**
	 * On success the loaded session becomes current, and all of loadedKb is re-posted so it is
	 * shared and stored like freshly drawn knowledge. On failure the browser is told the session
	 * title already exists.
	 */
	private void handleSessionLoadEvent(Session s, boolean isLoaded) {
		if (!isLoaded) {	//	Failed to load
			gui.failedToLoadSession("Session \""+s.title+"\" exists");
		} else {
			session = s;
			initGuiAdapter(session);
			// Shape and content items go out as block-split CD requests through postKnowledge;
			// other kinds go to the parent's postKnowledge.
			for (ApplicationKnowledge k : loadedKb) {
				postKnowledge(k);
			}
			loadedKb = null;
			gui.successToLoadSession();
		}
	}

	/**
	 * Clears the pane and creates new quadtrees, so shapes from a previous session can't be
	 * hit-tested. It then redraws only the shape knowledge in the node's base whose sessionId
	 * matches the session.
	 */
	private void initGuiAdapter(Session s) {
		session = s;
		gui.removeAllShapeKnowledge();
		nodeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
		edgeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
		for (ApplicationKnowledge k : node.kb()) {
			if (k instanceof ShapeKnowledge) {
				if (((ShapeKnowledge) k).sessionId.equals(s.id)) {
					addShapeKnowledge((ShapeKnowledge) k);
				}
			}
		}
		gui.showDrawingPane("Session: "+s.title);
	}
	
	/**
	 * Only shape and content knowledge is handed to appKB; every other kind is dropped here.
	 */
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		//	Store into AppKB
		if (k instanceof ShapeKnowledge || k instanceof ContentKnowledge) {
			appKB.updateKnowledge(k);
		}
	}
	
	/**
	 * Shape and content knowledge is keyed by its own id in the block request. All other knowledge
	 * goes to the parent's postKnowledge.
	 */
	public void postKnowledge(ApplicationKnowledge k) {
		//	Shape and content knowledge is posted as a CDRequest split into blocks
		if (k instanceof ShapeKnowledge) {
			postEvent(new CDRequestEvent(k, ((ShapeKnowledge) k).id, BLOCK_SIZ));
		} else if (k instanceof ContentKnowledge) {
			postEvent(new CDRequestEvent(k, ((ContentKnowledge) k).id, BLOCK_SIZ));
		} else {
			super.postKnowledge(k);
		}
	}
	
	@Override
	public String name() {
		return super.name()+"::SketchApp";
	}
	
	/**
	 * If the GUI refuses the shape it isn't indexed either, so the quadtrees stay in step with
	 * what is drawn.
	 */
	public void addShapeKnowledge(ShapeKnowledge k) {
		if (!gui.addShapeKnowledge(k)) {
			return;
		}
		if (k.s instanceof Line) {	//	For edge in the Quadtree
			for (Point2df p : k.s.points) {
				edgeQuadtree.insert(k.s, p);
			}
		} else {	//	For node in the Quadtree
			for (Point2df p : k.s.points) {
				nodeQuadtree.insert(k.s, p);
			}
		}
	}
	
	/**
	 * Delete uses the same Line test as insertion, so the shape is removed from the tree it was
	 * put in.
	 */
	public void removeShapeKnowledge(ShapeKnowledge k) {
		gui.removeShapeKnowledge(k);
		if (k.s instanceof Line) {	//	For edge in the Quadtree
			edgeQuadtree.delete(k.s);
		} else {	//	For node in the Quadtree
			nodeQuadtree.delete(k.s);
		}
	}
	
	/**
	 * A left press first ends any text entry, then arms the long-press timer and records the
	 * pressed map point. A right press only cancels the timer.
	 */
	private void press(PressEvent e) {
		Point2df p = gui.projectToMap(e.point);
		if (PressEvent.TYPE.LEFT == e.type) {
			if (isTexting) {
				postEvent(new KeyEvent(ENTER));
			}
			activatePressTimer();
			lastPressPoint = p;
		} else if (PressEvent.TYPE.RIGHT == e.type) {
			releasePressTimer();
		}
	}

	/**
	 * longPress is captured before releasePressTimer resets it; otherwise a fired long press would
	 * always look like a plain click.
	 */
	private void release(PressEvent e) {
		boolean wasLongPress = longPress;
		releasePressTimer();
		Point2df p = gui.projectToMap(e.point);
		if (isMoving) {
			isMoving = false;
			gui.finishToMoveScreen();
		} else if (PressEvent.TYPE.LEFT == e.type) {
			if (isDrawing) {
				isDrawing = false;
				gui.removeTempShape();
				// The finished stroke is classified and posted as an edge or a node.
				generateShape(tmpPoints, tmpPointsPointer);
			} else {
				// A second release within the window turns on key input at that point.
				// lastClickTime is reset so a third release starts over.
				if (System.currentTimeMillis() - lastClickTime < DOUBLE_CLICK_TIME) {	//	double click
					lastClickTime = 0;
					gui.enableKeyInput();
					lastDoubleClickPoint = p;
				} else {
					lastClickTime = System.currentTimeMillis();
					if (wasLongPress) {
						longClick(p);
					} else {
						click(p);
					}
				}
			}
		}
	}
	
	/**
	 * e.point is in screen coordinates. The press point and the tolerance check use projected map
	 * points, but screen moving uses the raw points.
	 */
	private void drag(PressEvent e) {
		Point2df p = e.point;
		if (lastPressPoint == null) {
			lastPressPoint = gui.projectToMap(p);
		}
		double dis = lastPressPoint.length(gui.projectToMap(p));
		// While the press is undecided and the pointer stays within tolerance, the drag is
		// ignored. Once either fails, the long press is abandoned.
		if (pressTimer != null && dis < CLICK_TOLERANCE) {
			return;
		} else {
			releasePressTimer();
		}
		if (PressEvent.TYPE.LEFT == e.type) {
			if (!isMoving) {
				p = gui.projectToMap(p);
				if (!isDrawing) {
					isDrawing = true;
					tmpPointsPointer = 0;
					tmpPoints = new Point2df[TMP_SHAPE_SIZE_UNIT];
				} else {
					// The previous preview line is removed so that only one temporary stroke is on
					// screen.
					gui.removeTempShape();
				}
				addPointToTmpPoints(p);
				Line tmpLine = new Line(Color.RED, false, false, tmpPoints, tmpPointsPointer);
				gui.addTempShape(tmpLine);
			}
		} else if (PressEvent.TYPE.RIGHT == e.type) {
			if (!isDrawing) {
				if (!isMoving) {
					isMoving = true;
					movingStart = p;		//	Start point set
					gui.startToMoveScreen();
				}
				// Only x is inverted. For example, from a start at (100,100) to (130,80), the
				// vector is (-30,20).
				Point2df movingVector = new Point2df(movingStart.x - p.x, p.y - movingStart.y);
				gui.moveScreen(movingVector);
			}
		}
	}
	
	/**
	 * Any key cancels a pending long press. Keys other than BS and ENTER are appended to tmpText
	 * and previewed at lastDoubleClickPoint.
	 */
	private void key(int key) {
		releasePressTimer();
		switch (key) {
			case BS:
				// A text of one or zero characters becomes empty.
				if (tmpText.length() > 1) tmpText = tmpText.substring(0, tmpText.length()-1);
				else tmpText = tmpText.substring(0,0);
				gui.removeTempShape();
				gui.addTempShape(new Text(tmpText, getEngineColor(), new Point2df[]{ lastDoubleClickPoint }));
				break;
			case ENTER:
				// A non-empty text becomes the label of the node under the double-click point.
				// Empty text is discarded. Key input is disabled either way.
				if (isTexting) {
					if (tmpText != null && tmpText.compareTo("") != 0) {
						editShapeKnowledgeText(lastDoubleClickPoint, tmpText, getEngineColor());
						tmpText = "";
					}
					isTexting = false;
					gui.removeTempShape();
				}
				gui.disableKeyInput();
				break;
			default:
				if (isTexting) {
					// The previous temporary text is removed only when the GUI reports at least
					// two shapes.
					if ((gui.shapeNum() - 1) > 0) {	//	remove the previous temporary text shape
						gui.removeTempShape();
					}
				} else {
					isTexting = true;
				}
				// The key code is cast straight to a char and appended.
				tmpText += (char) key;
				gui.addTempShape(new Text(tmpText, getEngineColor(), new Point2df[]{ lastDoubleClickPoint }));
				break;
		}
	}
	
	/**
	 * Nodes are checked first. Edges are tried only when no node is found, or when the point isn't
	 * inside the found node. A hit selects the shape and opens the popup menu.
	 */
	private void click(Point2df p) {
		Shape s = (Shape) nodeQuadtree.select(p, true);
		if (s == null || !s.contains(p)) {
			s = (Shape) edgeQuadtree.select(p, false);
		}
		if (s != null) {
			selectedShapeKnowledge = gui.selectShapeKnowledge(s.id);
			gui.popupmenu(p);
		}
	}
	
	private void longClick(Point2df p) {
		
	}
	
	/**
	 * Runs on the timer thread. It records where to place the file and asks the GUI for one; the
	 * chosen path comes back as a FilePathEvent.
	 */
	private void longPress(Point2df p) {
		lastLongPressPoint = p;
		gui.attachFile();
	}
	
	/**
	 * Builds a file content and a content shape at the long-press point. The content knowledge is
	 * posted only if the node passes the conflict check.
	 */
	private void handleFilePathEvent(FilePathEvent e) {
		File file = new File(e.abspath);
		if (file.isFile()) {
			Point2df[] center = new Point2df[]{ lastLongPressPoint };
			FileURI uri = new FileURI(file.getName(), file.length(), file.lastModified());
			FileContent content = FileContent.fileContentFactory(uri, e.abspath);
			if (content != null) {
				FileContentShape shape = new FileContentShape(uri, getEngineColor(), center);
				boolean draw = postNodeShapeEvent(shape, true, true, false);
				if (draw) {	//	Succeed to draw the shape content (not overlap with others..)
					postKnowledge(new ContentKnowledge(content, this));
				}
			} else {	//	File size is too large
				// A null content from the factory is reported as a size problem.
				gui.popupMsg("File size exeeds 1.0MB");
			}
			// Reached for any existing file, whether or not its content was created or drawn.
			gui.successToAttachFile();
		} else {
			gui.popupMsg("No File, "+e.abspath);
		}
	}
	
	/**
	 * Posts delete knowledge for the shape and a graph delete event for its id.
	 */
	private void deleteKnowledge(ShapeKnowledge sk) {
		postKnowledge(new DeleteKnowledge(sk, this));
		postEvent(new GraphDeleteEvent(sk.id));
	}
	
	private void handlePopupMenuEvent(PopupMenuEvent e) {
		// The first menu entry deletes the selected shape. Color entries have the form "Edit
		// Color,<name>", and the name is matched against each Color's toString.
		if (PopupMenuEvent.menus[0].equals(e.menu)) {	//	Delete
			deleteKnowledge(selectedShapeKnowledge);
		} else if (e.menu.startsWith("Edit Color")) {
			String[] tokens = e.menu.split(",");
			if (tokens.length > 1) {
				String color = tokens[1];
				for (Color c : Color.values()) {
					if (c.toString().equals(color) && selectedShapeKnowledge != null) {
						editShapeKnowledgeColor(selectedShapeKnowledge, c);
					}
				}
			}
		}
	}
	
	/**
	 * Builds a recolored copy of the shape and re-posts it without duplication or conflict checks,
	 * flagged as an edit only.
	 */
	private void editShapeKnowledgeColor(ShapeKnowledge k, Color c) {
		if (k.s instanceof Line) {
			Line l = new Line((Line) k.s, c);
			postEdgeShapeEvent(l, false, true);
		} else if (k.s instanceof ClosedShape) {
			ClosedShape cs = new ClosedShape((ClosedShape) k.s, c);
			postNodeShapeEvent(cs, false, false, true);	//	for editShape
		} else if (k.s instanceof FileContentShape) {
			FileContentShape fcs = ((FileContentShape) k.s).changeColor((FileContentShape) k.s, c);
			postNodeShapeEvent(fcs, false, false, true);
		}
	}
	
	/**
	 * Text is accepted only inside the closed shape found at the point. The node is re-posted with
	 * the label placed at that point.
	 */
	private void editShapeKnowledgeText(Point2df center, String text, Color color) {
		Shape s = (Shape) nodeQuadtree.select(center, ClosedShape.class);
		if (s != null && s instanceof ClosedShape) {
			if (s.contains(center)) {
				postNodeShapeEvent(new ClosedShape((ClosedShape) s, text, center, color), false, false, true);	//	for TextShape
			} else {
				gui.popupMsg("Draw a Node first");
			}
		} else {
			gui.popupMsg("Draw a Node first");
		}
	}
	
	/**
	 * Synchronized with handleContentKnowledge because both feed the paired queues. A content
	 * shape waits for its content; any other shape is accepted at once.
	 */
	private synchronized void handleShapeKnowledge(ShapeKnowledge k) {
		Shape s = k.s; 
		if (s instanceof ContentShape) {
			shapeWaitingQueue.add(k);
		} else {
			postEvent(new KnowledgeAcceptanceEvent(k, BrainmapRealWorld.brainmapApp));
		}
	}
	
	/**
	 * The content is written through the file adapter before it is queued.
	 */
	private synchronized void handleContentKnowledge(ContentKnowledge k) {
		k.c.store(fa);
		contentWaitingQueue.add(k);
	}
	
	private void generateShape(Point2df[] rawPoints, int len) {
		Shape s = null;	//	Just a line
		// Duplicates are removed in place, and the compacted length is used from here on.
		len = removeDuplicatedPoint(rawPoints, len);
		// A non-null result is the closed outline; null means the stroke is an open line.
		Point2df[] points = getClosedShape(rawPoints, len);
		if (points == null) {	//	this shape is not closed shape!
			points = new Point2df[len];
			for (int i=0; i<len; i++) {
				points[i] = rawPoints[i];
			}
			s = new Line(getEngineColor(), false, false, points, len);
		} else {	//	this is closed shape! 
			s = new ClosedShape(Color.NONE, getEngineColor(), points, points.length);
			// A rejected node posts nothing.
			if (((ClosedShape) s).area() < MIN_CLOSED_SHAPE_AREA) {
				gui.popupMsg("Node is Too small");
				return;
			}
		}
		if (s instanceof Line) {
			postEdgeShapeEvent((Line) s, true, false);	//	for drawShape
		} else if (s != null) {
			postNodeShapeEvent(s, true, true, false);	//	for drawShape
		}
	}
	
	/**
	 * If the head lies inside a node, the line is cut at that node and its head is marked, so the
	 * edge records the node id as n1. The tail is handled the same way for n2.
	 */
	private void postEdgeShapeEvent(Line s, boolean checkDuplication, boolean skOnly) {
		String n1 = null;
		Shape s1 = (Shape) nodeQuadtree.select(s.points[0], true);
		if (s1 != null && s1.contains(s.points[0])) {
			s.cut(true, s1);
			s.setHead(true);
			n1 = s1.id;
		}
		String n2 = null;
		Shape s2 = (Shape) nodeQuadtree.select(s.points[s.length - 1], true);
		if (s2 != null && s2.contains(s.points[s.length - 1])) {
			// A tail node that contains the whole line means both ends lie in the same node, so
			// the edge is rejected.
			if (s2.contains(s)) {	//	same node!
				gui.popupMsg("Invalid Edge");
				return;
			}
			s.cut(false, s2);
			s.setTail(true);
			n2 = s2.id;
		}
		postEvent(new ShapeEvent(s, n1, n2, checkDuplication, skOnly));
	}
	
	/**
	 * For every point it checks each distinct node found there once for a conflict, and stops with
	 * false on the first one. Edges whose head or tail lies inside the new shape are cut to it and
	 * re-posted with their node ids. The shape itself is posted last.
	 */
	private boolean postNodeShapeEvent(Shape s, boolean checkConfliction, boolean checkEdges, boolean editShapeOnly) {
		HashSet<String> conflictionChecked = null;
		HashSet<String> connectedEdges = null;
		HashSet<String> connectedNodes = null;
		
		if (checkConfliction) {
			conflictionChecked = new HashSet<String>();
		}
		if (checkEdges) {
			connectedEdges = new HashSet<String>();
			connectedNodes = new HashSet<String>();
		}
		for (int i=0; i<s.length; i++) {
			if (checkConfliction) {	//	check conflictions...
				Shape s1 = (Shape) nodeQuadtree.select(s.points[i], true);
				if (s1 != null && !conflictionChecked.contains(s1.id)) {
					conflictionChecked.add(s1.id);
					if (s.conflictWith(s1)) {
						gui.popupMsg("Conflict with other nodes!");	//	Don't need to animate the conflicted node
						return false;
					}
				}
			}
			if (checkEdges) {	//	connect to edges
				// Looks for an edge at this point of the node's outline and connects it at
				// whichever end lies inside the node.
				Line s2 = (Line) edgeQuadtree.select(s.points[i], true);
				if (s2 != null && s.contains(s2.points[0])) {
					if (!connectedEdges.contains(s2.id)) {	//	each edge is connected only once
						connectedEdges.add(s2.id);
						s2.cut(true, s);
						s2.setHead(true);
						// The node at the edge's far end becomes n2. If there is none, or it is
						// this same shape, the edge keeps only this shape as its head node.
						Shape n2 = (Shape) nodeQuadtree.select(s2.points[s2.length-1], true);
						if (n2 == null || n2 == s) {
							postEvent(new ShapeEvent(s2, s.id, null, true, false));
						} else {
							if (connectedNodes.contains(n2.id)) {	//	shouldn't occur!! 
								deleteKnowledge(gui.selectShapeKnowledge(s2.id));
								gui.popupMsg("Remove Duplication");
							} else {
								String n2_id = n2.id;
								connectedNodes.add(n2_id);
								postEvent(new ShapeEvent(s2, s.id, n2_id, true, false));
							}
						}
					}
				} else if (s2 != null && s.contains(s2.points[s2.length - 1])) {
					if (!connectedEdges.contains(s2.id)) {	//	each edge is connected only once
						connectedEdges.add(s2.id);
						s2.cut(false, s);
						s2.setTail(true);
						Shape n2 = (Shape) nodeQuadtree.select(s2.points[0], true);
						if (n2 == null || n2 == s) {
							postEvent(new ShapeEvent(s2, s.id, null, true, false));
						} else {
							if (connectedNodes.contains(n2.id)) {	//	shouldn't occur!!
								deleteKnowledge(gui.selectShapeKnowledge(s2.id));
								gui.popupMsg("Remove Duplication");
							} else {
								String n2_id = n2.id;
								connectedNodes.add(n2_id);
								postEvent(new ShapeEvent(s2, s.id, n2_id, true, false));
							}
						}
					}
				}
			}
		}
		// Posted with duplication checking on; editShapeOnly marks a recolor or relabel instead of
		// a new drawing.
		postEvent(new ShapeEvent(s, null, null, true, editShapeOnly));
		return true;
	}
	
	private void addPointToTmpPoints(Point2df p) {
		// When full, the array grows by TMP_SHAPE_SIZE_UNIT and the old points are copied over.
		if (tmpPoints.length <= tmpPointsPointer) {
			Point2df[] newArray = new Point2df[tmpPoints.length+TMP_SHAPE_SIZE_UNIT];
			for (int i=0; i<tmpPoints.length; i++) {
				newArray[i] = tmpPoints[i];
			}
			tmpPoints = newArray;
		}
		tmpPoints[tmpPointsPointer++] = p;
	}
	
	/**
	 * Reads one serialized KnowledgeBase and posts a LOAD event for each session knowledge in it.
	 * Any failure, including a bad cast, reports "Failed to Load Session".
	 */
	private void loadMap(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				loadedKb = (KnowledgeBase) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			
			for (ApplicationKnowledge k : loadedKb) {
				if (k instanceof SessionKnowledge) {
					postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, ((SessionKnowledge) k).session, true, 0, BrainmapRealWorld.brainmapApp));
				}
			}
		} catch (Exception e) {
			gui.failedToLoadSession("Failed to Load Session");
		}
	}
	
	/**
	 * Serializes to memory first, so the file is written only after serialization succeeds.
	 * Afterwards the drawing pane is hidden, the session exited and the browser shown again.
	 */
	private void saveMap(String path) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			
			KnowledgeBase kb = new KnowledgeBase();
			// Keeps the shapes and session of the current session only. Delete, graph, block and
			// content knowledge is kept whatever its session.
			for (ApplicationKnowledge k : node.kb()) {
				if (k instanceof ShapeKnowledge) {
					if (((ShapeKnowledge) k).sessionId.equals(session.id)) {
						kb.add(k);
					}
				} else if (k instanceof SessionKnowledge) {
					if (((SessionKnowledge) k).id.equals(session.id)) {
						Session s = ((SessionKnowledge) k).session;
						// Engines are cleared from the session object before it is written.
						s.removeAllEngines();
						kb.add(k);
					}
				} else if (k instanceof DeleteKnowledge || k instanceof GraphKnowledge || k instanceof BlockKnowledge || k instanceof ContentKnowledge) {
					kb.add(k);
				}
			}
			oos.writeObject(kb);
			oos.flush();
			
			byte[] bytes = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(path);
			try {
				fos.write(bytes);
				fos.flush();
			} finally {
				fos.close();
			}
			
			oos.close();
			bos.close();
			
			gui.hideDrawingPane();
			postEvent(new SessionEvent(SessionEvent.TYPE.EXIT, BrainmapRealWorld.brainmapApp));
			postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, this));
			gui.successToSaveSession();
		} catch (Exception e) {
			e.printStackTrace();
			gui.failedToSaveSession();
		}
	}
	
	/**
	 * Any earlier timer is cancelled first, so only one long-press timer is armed at a time.
	 */
	private synchronized void activatePressTimer() {
		releasePressTimer();
		pressTimer = new Timer();
		pressTimer.schedule(new TimerTask() {
			public void run() {
				longPress = true;
				longPress(lastPressPoint);
			}
		}, LONG_CLICK_TIME);
	}
	
	/**
	 * Also clears longPress, so a fired long press counts only for the release that follows it.
	 */
	private synchronized void releasePressTimer() {
		if (pressTimer != null) {
			pressTimer.cancel();
			pressTimer = null;
		}
		longPress = false;
	}
	
	/**
	 * The absolute engine id picks a color, leaving out the last three. For example, with ten
	 * colors an id of 15 gives index 15 % 7 = 1.
	 */
	private Color getEngineColor() {
		int engineid = Math.abs((int) BrainmapRealEngine.myEngineId());
		return Color.values()[engineid % (Color.values().length-3)];	//	-3 : exclude the last three special colors
	}

	/**
	 * Called when a shape and a content meet across the paired queues. Only the shape is accepted,
	 * which draws it.
	 */
	@Override
	public void onMet(Waitable w1, Waitable w2) {
		ShapeKnowledge s = null;
		ContentKnowledge c = null;
		if (w1 instanceof ShapeKnowledge && w2 instanceof ContentKnowledge) {
			s = (ShapeKnowledge) w1;
			c = (ContentKnowledge) w2;
		} else if (w2 instanceof ShapeKnowledge && w1 instanceof ContentKnowledge) {
			s = (ShapeKnowledge) w2;
			c = (ContentKnowledge) w1;
		} else {
			System.err.println("SketchApp::onMet:FATAL : both of Waitables are same type.. "+w1.getClass().getName()+", "+w2.getClass().getName());
			return;
		}
		postEvent(new KnowledgeAcceptanceEvent(s, BrainmapRealWorld.brainmapApp));
	}

	/**
	 * A shape delivered as history is accepted directly.
	 */
	@Override
	public void onHistory(Waitable w) {
		if (w instanceof ShapeKnowledge) {
			postEvent(new KnowledgeAcceptanceEvent((ShapeKnowledge) w, BrainmapRealWorld.brainmapApp));
		} else if (w instanceof ContentKnowledge) {
			
		}
	}
	
	/**
	 * Looks for the first crossing of segment i (points i-1 to i) with a later, non-adjacent
	 * segment j. It returns the loop between them: the crossing point, points i to j-1, and the
	 * crossing point again. For example, i=2 and j=6 give six points.
	 */
	private Point2df[] getIntersectedClosedShape(Point2df[] shape, int length) {
		for (int i=1; i<length; i++) {
			//	One segment
			Point2df p1 = shape[i-1];
			Point2df p2 = shape[i];
			
			float minx = p1.x < p2.x ? p1.x : p2.x;
			float maxx = p1.x < p2.x ? p2.x : p1.x;
			float miny = p1.y < p2.y ? p1.y : p2.y;
			float maxy = p1.y < p2.y ? p2.y : p1.y;
			
			//	Another segment
			for (int j=i+2; j<length; j++) {
				Point2df p3 = shape[j-1];
				Point2df p4 = shape[j];
				
				float minx2 = p3.x < p4.x ? p3.x : p4.x;
				float maxx2 = p3.x < p4.x ? p4.x : p3.x;
				// Bounding-box prefilter on x: an endpoint of the second segment lies within the
				// first's x range, or the second's range strictly contains it. The same test is
				// then repeated on y.
				if ((minx <= p3.x && p3.x <= maxx) || (minx <= p4.x && p4.x <= maxx) || (minx2 < minx && maxx < maxx2)) {	//	overlapped..
					float miny2 = p3.y < p4.y ? p3.y : p4.y;
					float maxy2 = p3.y < p4.y ? p4.y : p3.y;
					if ((miny <= p3.y && p3.y <= maxy) || (miny <= p4.y && p4.y <= maxy) || (miny2 < miny && maxy < maxy2)) {	//	overlapped..
						
						float dx1 = p2.x - p1.x;
						float dx2 = p4.x - p3.x;
						float dy1 = p2.y - p1.y;
						float dy2 = p4.y - p3.y;
						
						// Float.MAX_VALUE stands for a vertical segment, so each combination of
						// horizontal, vertical and sloped segments gets its own case below.
						float m1 = dx1 == 0 ? Float.MAX_VALUE : dy1/dx1;
						float m2 = dx2 == 0 ? Float.MAX_VALUE : dy2/dx2;
						
						float x1 = p1.x, x2 = p3.x, y1 = p1.y, y2 = p3.y, x = Float.NaN, y = Float.NaN;
						
						if (0 == m1) {
							if (0 == m2) {
								if (y1 == y2) {
									// Collinear horizontal segments meet at the average of their
									// two midpoints. For parallel lines that don't coincide, x and
									// y stay NaN.
									x = (x1 + dx1/2 + (x2 + dx2/2)) / 2;
									y = y1;
								}
							} else if (Float.MAX_VALUE == m2) {
								x = x2;
								y = y1;
							} else {
								y = y1;
								x = (y - y2) / m2 + x2;
							}
						} else if (Float.MAX_VALUE == m1) {
							if (0 == m2) {
								x = x1;
								y = y2;
							} else if (Float.MAX_VALUE == m2) {
								if (x1 == x2) {
									x = x1;
									y = (y1 + dy1/2 + (y2 + dy2/2)) / 2;
								}
							} else {
								x = x1;
								y = m2 * (x - x2) + y2;
							}
						} else {
							if (0 == m2) {
								y = y2;
								x = (y - y1) / m1 + x1;
							} else if (Float.MAX_VALUE == m2) {
								x = x2;
								y = m1 * (x - x1) + y1;
							} else {
								if (m1 == m2) {
									if (y2 == m1 * (x2 - x1) + y1) {	//	they are overlapped..
										x = (x1 + dx1/2 + (x2 + dx2/2)) / 2;
										y = (y1 + dy1/2 + (y2 + dy2/2)) / 2;
									}
								} else {	//	They are not parallel...
									// Solves m1(x-x1)+y1 = m2(x-x2)+y2. For example, slope 1
									// through (0,0) and slope -1 through (0,2) give x=1, y=1.
									x = (m1 * x1 - m2 * x2 - y1 + y2) / (m1 - m2);
									y = m1 * (x - x1) + y1;
								}
							}
						}
						
						if (!Float.isNaN(x) && !Float.isNaN(y)) {
							// The crossing must lie inside the intersection of both segments'
							// bounding boxes to count.
							float bminx = minx<minx2 ? minx2 : minx;
							float bmaxx = maxx<maxx2 ? maxx : maxx2;
							float bminy = miny<miny2 ? miny2 : miny;
							float bmaxy = maxy<maxy2 ? maxy : maxy2;
							if (bminx <= x && x <= bmaxx && bminy <= y && y <= bmaxy) {	//	Find
								Point2df[] result = new Point2df[j-i+2];
								result[0] = new Point2df(x, y);
								for (int k=i; k<j; k++) {
									result[k-i+1] = shape[k];
								}
								result[j-i+1] = new Point2df(x, y); 
								return result;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	private Point2df[] getClosedShape(Point2df[] shape, int length) {
		// Strokes of fewer than five points are never closed.
		if (length < 5) return null;
		//	check overlapped segments and generate cut point
		Point2df[] intersectedShape = getIntersectedClosedShape(shape, length);
		if (intersectedShape != null) return intersectedShape;
		
		//	check ClosedShape by head-tail distance
		double len = shape[0].length(shape[length - 1]);
		double totLen = 0;
		for (int i=1; i<length; i++) {
			totLen += shape[i-1].length(shape[i]);
		}
		if (len < totLen / 10) {
			Point2df[] extendedShape = new Point2df[length+1];
			for (int i=0; i<length; i++) {
				extendedShape[i] = shape[i];
			}
			extendedShape[length] = shape[0];
			return extendedShape;
		}
		
		return null;
	}
	
	/**
	 * Clears each point equal to the one before it, then compacts the survivors to the front. The
	 * first point is always kept. For example, [A,null,B,null] compacts to A,B and returns 2.
	 */
	private int removeDuplicatedPoint(Point2df[] points, int len) {
		for (int i=1; i<len; i++) {
			if (points[i].equals(points[i-1])) {
				points[i] = null;
			} else if (points[i-1] == null) {
				Point2df pre = null;
				int j = 2;
				for (; (i > (j-1)) && pre == null; j++) {
					pre = points[i-j];
				}
				if (pre == null) {
					System.err.println("Failed to remove duplicated points : previous point is null");
				} else {
					if (pre.equals(points[i])) {
						points[i] = null;
					}
				}
			}
		}
		int count = 1;
		for (int i=1; i<len; i++) {
			if (points[i] != null) points[count++] = points[i];
		}
		return count;
	};
	
	/**
	 * Each queue is paired with the other and reports to this app, so either side arriving first
	 * waits for its partner.
	 */
	private void initQueues() {
		shapeWaitingQueue = new WaitingQueue("Shape", true);
		contentWaitingQueue = new WaitingQueue("Content", false);
		
		shapeWaitingQueue.setWaitingQueue(contentWaitingQueue);
		contentWaitingQueue.setWaitingQueue(shapeWaitingQueue);
		
		shapeWaitingQueue.setWaitingQueueListener(this);
		contentWaitingQueue.setWaitingQueueListener(this);
	}
	
	private void initAppKB() {
		// Shape knowledge goes to the shape queue handler and content knowledge to the content
		// handler; other kinds are ignored.
		appKB = new AppKnowledgeBase() {
			public void handleKnowledge(ApplicationKnowledge k) {
				if (k instanceof ShapeKnowledge) {
					System.out.println("Received-SketchApp "+k);
					handleShapeKnowledge((ShapeKnowledge) k);
				} else if (k instanceof ContentKnowledge) {
					handleContentKnowledge((ContentKnowledge) k);
				}
			}
		};
	}
}
