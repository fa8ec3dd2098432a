/*
 * Drives the brainmap engine end to end through a display that only records shapes, flags and
 * popup messages. start() runs the engine in its own thread on loopback ports. The tests then post
 * press and key events to the sketch app and poll the display or the graph app until the expected
 * state appears. stop() ends the run by lowering MaxTime to zero. Static Param settings are saved
 * before each test and put back after it, and the world's static app fields are cleared so the
 * next start holds no apps from an earlier run.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.app.brainmap.events.KeyEvent;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.PressEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.common.Param;
import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The brainmap engine run as the launcher runs it, with a display that only records what it is
 * shown: the user creates a session, draws two closed strokes (nodes) and a stroke between them
 * (an edge), labels a node and saves the map; a fresh run loads it back.
 */
public class BrainmapRealEngineTest {
	/**
	 * A new folder for each test holds the saved map file, and JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** keeps the shapes like the Swing display does, draws nothing; map and screen coordinates are the same */
	static class RecordingGui implements GuiAdapter {
		/**
		 * Keyed by shape id; addShapeKnowledge refuses an id it already holds, so shapeNum counts
		 * distinct shapes.
		 */
		Hashtable<String, ShapeKnowledge> shapes = new Hashtable<String, ShapeKnowledge>();
		/**
		 * Popup texts, including load failure reasons; waitForShapes stops at the first one and
		 * shows them all in its failure.
		 */
		ArrayList<String> msgs = new ArrayList<String>();
		/**
		 * Volatile because the engine thread sets these flags while the test thread polls them in
		 * waitFor.
		 */
		volatile boolean browser, pane, saved, loaded;

		public void drawString(String str, ALIGN align, Point2df p, Color c) {}
		public void drawLine(Point2df[] points, int len, Color c) {}
		public void drawImage(String filePath, Point2df p, float scale_x, float scale_y) {}
		public void drawFilledPolygon(Point2df[] points, int len, Color c, Color border_c) {}
		public void drawFilledRect(Point2df p, float w, float h, Color c) {}
		public void drawFilledCircle(Point2df p, float r, Color c) {}
		public void hideDrawingPane() {pane = false;}
		public void showDrawingPane(String caption) {pane = true;}
		public synchronized int shapeNum() {return shapes.size();}
		public synchronized void removeAllShapeKnowledge() {shapes.clear();}
		public synchronized boolean addShapeKnowledge(ShapeKnowledge k) {
			// A duplicate id returns false and keeps the shape already held.
			if (shapes.get(k.id) != null) return false;
			shapes.put(k.id, k);
			return true;
		}
		public ShapeKnowledge getShapeKnowledge(String id) {return shapes.get(id);}
		public synchronized void removeShapeKnowledge(ShapeKnowledge k) {shapes.remove(k.id);}
		public ShapeKnowledge selectShapeKnowledge(String id) {return shapes.get(id);}
		public void removeTempShape() {}
		public void addTempShape(Shape shape) {}
		public void startToMoveScreen() {}
		public void finishToMoveScreen() {}
		public void moveScreen(Point2df delta) {}
		/**
		 * Identity projections, so the points given to post() are used unchanged as map
		 * coordinates.
		 */
		public Point2df projectToMap(Point2df p) {return new Point2df(p.x, p.y);}
		public Point2df projectToScreen(Point2df p) {return new Point2df(p.x, p.y);}
		public void attachFile() {}
		public void enableKeyInput() {}
		public void disableKeyInput() {}
		public synchronized void popupMsg(String msg) {msgs.add(msg);}
		public void popupmenu(Point2df p) {}
		public void sessionbrowser() {browser = true;}
		public void updateSessions(ArrayList<Session> ss) {}
		public void successToAttachFile() {}
		public void successToSaveSession() {saved = true;}
		public void failedToSaveSession() {}
		public void successToLoadSession() {loaded = true;}
		/**
		 * A load failure becomes a popup message, which makes waitForShapes stop and report it.
		 */
		public void failedToLoadSession(String reason) {popupMsg(reason);}
	}

	/**
	 * Copies of static Param settings taken before each test and put back after it, since start()
	 * and stop() overwrite some of them.
	 */
	boolean loopback, realTime, shared, simNetwork;
	int min, max, rounds;
	double maxTime;

	@Before
	public void save() {
		loopback = Param.Loopback; realTime = Param.RealTime; shared = Param.SharedKnowledgeBase;
		simNetwork = Param.UseSimNetwork; min = Param.LocalPortMin; max = Param.LocalPortMax;
		rounds = Param.Rounds; maxTime = Param.MaxTime;
	}

	@After
	public void restore() {
		Param.Loopback = loopback; Param.RealTime = realTime; Param.SharedKnowledgeBase = shared;
		Param.UseSimNetwork = simNetwork; Param.LocalPortMin = min; Param.LocalPortMax = max;
		Param.Rounds = rounds; Param.MaxTime = maxTime;
		BrainmapRealWorld.brainmapApp = null;
		BrainmapRealWorld.sketchApp = null;
		BrainmapRealWorld.graphApp = null;
		BrainmapRealWorld.cdApp = null;
		Thread.interrupted(); // the engine interrupts its thread when events are added
	}

	/** starts the engine with the given display in its own thread, as ./run starts it */
	Thread start(final RecordingGui gui) throws Exception {
		Param.Loopback = true;
		// The node gets ten local ports, 7440 to 7449, to choose from.
		Param.LocalPortMin = 7440;
		Param.LocalPortMax = 7449;
		Param.MaxTime = 20;
		// The engine builds its world around the recording display; a checked exception from the
		// world's constructor is wrapped in a RuntimeException.
		final RealEngine engine = new BrainmapRealEngine() {
			public RealWorld createRealWorld() {
				try {
					return new BrainmapRealWorld(gui, new FileAdapter());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		Thread t = new Thread() {
			public void run() {
				// An exception in the engine thread is only printed, so in the test it shows up as
				// a waitFor timeout.
				try {engine.run();} catch (Exception e) {e.printStackTrace();}
			}
		};
		t.start();
		// start() returns only once the display has been asked for the session browser.
		waitFor(new Callable<Boolean>() {public Boolean call() {return gui.browser;}});
		return t;
	}

	/** ends the run: the engine and the node stop once the time is past MaxTime */
	void stop(Thread t) throws Exception {
		// Zero puts the current time past MaxTime; join waits at most 10 s and does not fail if
		// the thread is still alive.
		Param.MaxTime = 0;
		t.join(10000);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		// Polls every 20 ms and fails with "timed out" once 8 s pass without the condition
		// holding.
		long end = System.currentTimeMillis() + 8000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void waitForShapes(final RecordingGui gui, final int n) throws Exception {
		// Also stops on the first popup message, so an error fails at once, with the messages in
		// the assertion text, rather than after the timeout.
		waitFor(new Callable<Boolean>() {public Boolean call() {return gui.shapeNum() == n || !gui.msgs.isEmpty();}});
		assertEquals(gui.msgs.toString(), n, gui.shapeNum());
	}

	static void post(PressEvent.ACTION a, float x, float y) {
		BrainmapRealWorld.sketchApp.postEvent(new PressEvent(new Point2df(x, y), a, PressEvent.TYPE.LEFT));
	}

	/** a left-button stroke through the corners in steps of 5; the mouse reports each corner twice */
	static void stroke(float[] xy) {
		post(PressEvent.ACTION.PRESS, xy[0], xy[1]);
		// xy[i], xy[i+1] is the next corner. From (0,0) to (100,0): dx=100, n=20, drags at x=5,
		// 10, ..., 100, and the corner is posted once more below. A segment shorter than 5 gives
		// n=0, so only the corner drag is posted.
		for (int i = 2; i < xy.length; i += 2) {
			float dx = xy[i] - xy[i - 2], dy = xy[i + 1] - xy[i - 1];
			int n = (int) (Math.max(Math.abs(dx), Math.abs(dy)) / 5);
			for (int k = 1; k <= n; k++) post(PressEvent.ACTION.DRAG, xy[i - 2] + dx * k / n, xy[i - 1] + dy * k / n);
			post(PressEvent.ACTION.DRAG, xy[i], xy[i + 1]);
		}
		// The release repeats the last corner, the third report of that point.
		post(PressEvent.ACTION.RELEASE, xy[xy.length - 2], xy[xy.length - 1]);
	}

	static HashSet<String> edges(GraphApp g) {
		// Each adjacency n to n2 becomes "n-n2", so one edge held at both ends counts twice.
		HashSet<String> r = new HashSet<String>();
		for (String n : g.graph.keySet())
			for (String n2 : g.graph.get(n)) r.add(n + "-" + n2);
		return r;
	}

	/** opens the session "Ideas" and draws two nodes, one above the other */
	private void sessionWithTwoNodes(final RecordingGui gui) throws Exception {
		// Creates session "Ideas" for this engine; the wait needs both the drawing pane and the
		// session's popup, which is then cleared so waitForShapes sees only later messages.
		BrainmapRealWorld.sketchApp.postEvent(new SessionEvent(SessionEvent.TYPE.CREATE,
				new Session("Ideas", BrainmapRealEngine.myEngineId()), false, 0, BrainmapRealWorld.brainmapApp));
		waitFor(new Callable<Boolean>() {public Boolean call() {return gui.pane && gui.msgs.contains("Session Ideas");}});
		gui.msgs.clear();
		// A rectangle from (0,0) to (100,80) whose stroke ends at (0,-5), past its start; the
		// second is the same shape 200 lower, ending at (0,195).
		stroke(new float[] {0, 0, 100, 0, 100, 80, 0, 80, 0, -5});
		waitForShapes(gui, 1);
		stroke(new float[] {0, 200, 100, 200, 100, 280, 0, 280, 0, 195});
		waitForShapes(gui, 2);
	}

	@Test
	public void drawLabelSaveAndLoadAMap() throws Exception {
		File map = new File(dir.getRoot(), "ideas.map");

		final RecordingGui gui = new RecordingGui();
		Thread t = start(gui);
		HashSet<String> nodes, edges;
		try {
			sessionWithTwoNodes(gui);
			// From (50,40) inside the first node through (55,150) to (50,240) inside the second,
			// giving the third shape, the edge.
			stroke(new float[] {50, 40, 55, 150, 50, 240});
			waitForShapes(gui, 3);
			// double click in the first node and type its label
			for (int i = 0; i < 2; i++) {
				post(PressEvent.ACTION.PRESS, 30, 30);
				post(PressEvent.ACTION.RELEASE, 30, 30);
			}
			// The newline ends the typed text; the wait then looks for the label among the closed
			// shapes.
			for (char c : "Al\n".toCharArray()) BrainmapRealWorld.sketchApp.postEvent(new KeyEvent(c));
			waitFor(new Callable<Boolean>() {public Boolean call() {
				for (ShapeKnowledge k : gui.shapes.values()) if (k.s instanceof ClosedShape && "Al".equals(((ClosedShape) k.s).text)) return true;
				return false;
			}});
			BrainmapRealWorld.sketchApp.postEvent(new MapFileEvent(MapFileEvent.TYPE.SAVE, map.getAbsolutePath()));
			waitFor(new Callable<Boolean>() {public Boolean call() {return gui.saved;}});
			// Copied now, so the check below compares against this run's graph and not whatever
			// graphApp refers to after the second start.
			nodes = new HashSet<String>(BrainmapRealWorld.graphApp.graph.keySet());
			edges = edges(BrainmapRealWorld.graphApp);
		} finally {
			stop(t);
		}
		assertEquals(2, nodes.size());
		assertEquals(2, edges.size()); // one edge, kept at both ends
		// No popup at all, such as a failure reason, came up while drawing, labelling and saving.
		assertEquals(gui.msgs.toString(), 0, gui.msgs.size());
		assertTrue(map.length() > 0);

		// a fresh run loads the map
		final RecordingGui gui2 = new RecordingGui();
		t = start(gui2);
		HashSet<String> edges2;
		boolean labelled = false;
		try {
			// The second run loads the saved file with no session created first; it then waits for
			// the three shapes and the two graph nodes to be rebuilt.
			BrainmapRealWorld.sketchApp.postEvent(new MapFileEvent(MapFileEvent.TYPE.LOAD, map.getAbsolutePath()));
			waitFor(new Callable<Boolean>() {public Boolean call() {return gui2.loaded;}});
			waitForShapes(gui2, 3);
			waitFor(new Callable<Boolean>() {public Boolean call() {return BrainmapRealWorld.graphApp.graph.size() == 2;}});
			edges2 = edges(BrainmapRealWorld.graphApp);
			for (ShapeKnowledge k : gui2.shapes.values())
				if (k.s instanceof ClosedShape && "Al".equals(((ClosedShape) k.s).text)) labelled = true;
		} finally {
			stop(t);
		}
		// Same node ids and edges as the first run, so both survive saving and loading.
		assertEquals(nodes, new HashSet<String>(BrainmapRealWorld.graphApp.graph.keySet()));
		assertEquals(edges, edges2);
		assertTrue(labelled);
	}

	/** a straight stroke of two points from one node into another is an edge between them */
	@Test
	public void straightStrokeBetweenTwoNodesIsAnEdge() throws Exception {
		final RecordingGui gui = new RecordingGui();
		Thread t = start(gui);
		HashSet<String> edges;
		try {
			sessionWithTwoNodes(gui);
			// Only two drag points, (50,50) still inside the first node and (50,250) inside the
			// second, unlike stroke(), which adds a point every 5 units.
			post(PressEvent.ACTION.PRESS, 50, 30);
			post(PressEvent.ACTION.DRAG, 50, 50);
			post(PressEvent.ACTION.DRAG, 50, 250);
			post(PressEvent.ACTION.RELEASE, 50, 250);
			waitForShapes(gui, 3);
			// Waits for both ends of the edge to appear in the graph app, not only for the third
			// shape on the display.
			waitFor(new Callable<Boolean>() {public Boolean call() {return edges(BrainmapRealWorld.graphApp).size() == 2;}});
			edges = edges(BrainmapRealWorld.graphApp);
		} finally {
			stop(t);
		}
		assertEquals(2, edges.size()); // one edge, kept at both ends
	}
}
