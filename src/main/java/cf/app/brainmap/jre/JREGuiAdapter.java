/*
 * Shows a brain-map drawing in a Swing panel inside its own window and turns mouse, key and window
 * input into events posted to BrainmapRealWorld.sketchApp. Shapes are kept in a table keyed by id.
 * When Swing calls paintComponent, each visible shape paints itself by calling back into the draw
 * methods here, which convert map points to screen pixels through maplt. The draw methods work
 * only inside that paint pass, because the Graphics they use is stored in a field only for its
 * duration. Panning needs startToMoveScreen, then moveScreen calls, then finishToMoveScreen. While
 * a popup menu is open it receives mouse presses and releases in place of the app.
 */
package cf.app.brainmap.jre;

import cf.app.brainmap.ALIGN;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Color;
import cf.app.brainmap.GuiAdapter;
import cf.app.brainmap.Point2df;
import cf.app.brainmap.PopupMenu;
import cf.app.brainmap.Session;
import cf.app.brainmap.Shape;
import cf.app.brainmap.ShapeKnowledge;
import cf.app.brainmap.SketchApp;
import cf.app.brainmap.events.FilePathEvent;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.PopupMenuEvent;
import cf.app.brainmap.events.PressEvent;
import cf.app.brainmap.events.SessionEvent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JREGuiAdapter extends JPanel implements GuiAdapter, MouseListener, KeyListener, MouseMotionListener, MouseWheelListener, WindowListener {

	static {
		// Runs when the class loads, so the property is set before the constructor builds the
		// JFrame; the next line prints whether AWT reports a headless environment.
		System.setProperty("java.awt.headless", "false");
		System.out.println("Headless=" + GraphicsEnvironment.isHeadless());
	}

	private static final int INITIAL_FRAME_WIDTH = 360;
	private static final int INITIAL_FRAME_HEIGHT = 600;

	private JFrame frame;
	/**
	 * Metrics of the panel's font, read once in the constructor and used for text widths and
	 * heights by drawString and popupmenu.
	 */
	private FontMetrics fm;
	/**
	 * Graphics of the paint pass in progress; set at the start of paintComponent and cleared at
	 * its end, so draw calls made at any other time find null.
	 */
	private Graphics g = null;
	private static final int BS = 8;// unicode value for the back space.

	/**
	 * Read only by keyTyped; while false, typed keys are dropped.
	 */
	private boolean isKeyBoradEnabled;

	/**
	 * Records whether the last left or right press was the right button, so mouseDragged can tag
	 * drag events; a middle-button press leaves it unchanged.
	 */
	private boolean isRightButton = false;

	/**
	 * Images by file path, filled by background threads started from cachingImage.
	 */
	private HashMap<String, Image> cachedImages;

	private PopupMenu popupMenu = null;
	/**
	 * Colour the selected shape had before its copy was turned red, written back by
	 * closePopupMenu.
	 */
	private Color selectedShapeColor = null;
	private ShapeKnowledge selectedShapeKnowledge = null;
	/**
	 * Moved by 0.1 per wheel event in mouseWheelMoved.
	 */
	private double resolution = 1.0;

	/**
	 * Snapshot of maplt taken by startToMoveScreen; non-null only between that call and
	 * finishToMoveScreen.
	 */
	private Point2df startlt = null;
	/**
	 * Map coordinate shown at the panel's top-left corner; every projection adds or subtracts it,
	 * with y flipped so map y grows upward.
	 */
	private Point2df maplt = null;

	private Shape tempShape = null;

	/**
	 * Shapes by id; the methods that change it and paintComponent all hold this object's monitor,
	 * so the table is not changed while it is being painted.
	 */
	private Hashtable<String, ShapeKnowledge> shapes;

	private SessionBrowser sessionBrowser = null;

	public JREGuiAdapter() {

		// caching images
		cachedImages = new HashMap<String, Image>();

		shapes = new Hashtable<String, ShapeKnowledge>();

		initFrame();
		fm = getFontMetrics(getFont());
		isKeyBoradEnabled = false;

		// initFrame has already sized the frame, so these read 360 and 600.
		int width = frame.getSize().width;
		int height = frame.getSize().height;

		// With a 360 by 600 frame this gives maplt (-180, 300), so map point (0, 0) projects to
		// screen (180, 300), the frame's centre.
		maplt = new Point2df(-width / 2, height / 2);
	}

	private void initFrame() {
		frame = new JFrame("BrainMap");
		// Closing is handled by windowClosing, which asks about saving before anything is hidden.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setSize(new Dimension(INITIAL_FRAME_WIDTH, INITIAL_FRAME_HEIGHT));

		// center the frame
		final int x = (Toolkit.getDefaultToolkit().getScreenSize().width - INITIAL_FRAME_WIDTH) / 2;
		// For example, a 1920 by 1080 screen gives a location of (780, 240).
		final int y = (Toolkit.getDefaultToolkit().getScreenSize().height - INITIAL_FRAME_HEIGHT) / 2;
		frame.setLocation(x, y);

		frame.add(this);
		addMouseListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
		// Mouse listeners sit on the panel, but key and window listeners sit on the frame, which
		// holds focus and gets the close request.
		frame.addKeyListener(this);
		frame.addWindowListener(this);
	}

	@Override
	public void attachFile() {
		filebrowser("Attach");
	}

	@Override
	public void failedToLoadSession(String errmsg) {
		popupMsg(errmsg);

		// post SessionEvent.TYPE.SHOW event.
		final SketchApp app = BrainmapRealWorld.sketchApp;
		// After the error dialog is dismissed, a SHOW session event is posted with the app as its
		// source.
		app.postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, app));
	}

	@Override
	public void successToLoadSession() {

	}

	@Override
	public void successToSaveSession() {
		popupMsg("Session Saved");
	}

	@Override
	public void failedToSaveSession() {
		popupMsg("Failed to Save Session");
	}

	@Override
	public void successToAttachFile() {

	}

	@Override
	public void showDrawingPane(final String title) {

		frame.setTitle(title);

		// place the frame at the same place to the sessionBrowser
		if (sessionBrowser != null) {
			// The drawing window takes the browser's place on screen and the browser is hidden,
			// the reverse of sessionbrowser.
			frame.setLocation(sessionBrowser.getLocation());
			sessionBrowser.setVisible(false);
		}

		frame.setVisible(true);
	}

	@Override
	public void hideDrawingPane() {
		frame.setVisible(false);
	}

	@Override
	public synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);

		this.g = g;

		// Iteration order of the table is not fixed, so the stacking of overlapping shapes is not
		// either; each shape's paint calls back into the draw methods below, using g.
		for (String key : shapes.keySet()) {
			final Shape s = shapes.get(key).s;
			if (isVisibleOnScreen(s)) {
				s.paint(this);
			}
		}

		// Later steps paint over earlier ones: stored shapes, then the temporary shape, then the
		// red selected copy, then the popup menu on top.
		if (tempShape != null && isVisibleOnScreen(tempShape)) {
			tempShape.paint(this);
		}

		if (selectedShapeKnowledge != null) {
			selectedShapeKnowledge.s.paint(this);
		}

		if (popupMenu != null) {
			popupMenu.paint(this);
		}

		// Cleared so that a draw call made outside a paint pass fails instead of drawing with a
		// stale Graphics.
		this.g = null;
	}

	@Override
	public void drawLine(Point2df points[], int length, Color color) {
		// This check, repeated in every draw method, throws unless the call comes from within
		// paintComponent.
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}
		g.setColor(shapeColor2JREColor(color));

		// Works on projected copies of the first length points; length points give length minus
		// one segments, so fewer than two points draw nothing.
		points = projectToScreen(points, length);

		for (int pointIndex = 1; pointIndex < length; pointIndex++) {

			final Point2df p1 = points[pointIndex - 1];
			final Point2df p2 = points[pointIndex];
			g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
		}
	}

	@Override
	public void drawString(String str, ALIGN align, Point2df p, Color color) {
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}
		p = projectToScreen(p);

		final int width = fm.stringWidth(str);
		final int height = fm.getHeight();
		g.setColor(shapeColor2JREColor(color));
		switch (align) {
		// Centres the text on p: with width 40, height 16 and p (100, 50), the baseline starts at
		// (80, 58).
		case CENTER:
			final Point2df lb = new Point2df(p.x - (width / 2F), p.y
					+ (height / 2F));
			g.drawString(str, (int) lb.x, (int) lb.y);
			break;
		case CENTER_BOTTOM:
			g.drawString(str, (int) (p.x - (width / 2F)), (int) p.y);
			break;
		case LEFT_TOP:
			// drawString places the baseline, so adding the font height puts the top of the text
			// near p.
			g.drawString(str, (int) p.x, (int) p.y + height);
			break;
		case RIGHT_TOP:
			g.drawString(str, (int) p.x - width, (int) p.y + height);
			break;

		// Any other alignment draws nothing.
		default:
			break;
		}
	}

	@Override
	public void drawFilledRect(Point2df lt, float width, float height,
			Color color) {
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}
		lt = projectToScreen(lt);
		g.setColor(shapeColor2JREColor(color));
		// Only the corner is projected; width and height are used as pixels.
		g.fillRect((int) lt.x, (int) lt.y, (int) width, (int) height);
	}

	@Override
	public void drawFilledCircle(Point2df center, float radius, Color color) {
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}
		center = projectToScreen(center);
		g.setColor(shapeColor2JREColor(color));
		// fillOval takes the bounding box; radius is cast before doubling, so radius 2.7 at centre
		// (100, 50) gives a box at (97, 47) sized 4 by 4.
		g.fillOval((int) (center.x - radius),
				(int) (center.y - radius), (int) radius * 2, (int) radius * 2);

	}

	@Override
	public void drawFilledPolygon(Point2df points[], int length,
			Color lineColor, Color fillColor) {
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}
		g.setColor(shapeColor2JREColor(lineColor));
		points = projectToScreen(points, length);

		for (int pointIndex = 1; pointIndex < length; pointIndex++) {

			final Point2df p1 = points[pointIndex - 1];
			final Point2df p2 = points[pointIndex];
			g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
		}

		g.setColor(shapeColor2JREColor(fillColor));
	}

	@Override
	public void drawImage(final String path, Point2df center, float width,
			float height) {
		Graphics g = getCurrentGraphics();
		if (g == null) {
			throw new NullPointerException(
					"Current graphics is unavailable.");
		}

		// The first paint that asks for a path starts a background load and draws nothing; the
		// loading thread repaints once the image is cached, and a later pass draws it.
		final Image img = cachedImages.get(path);
		if (img == null) {
			cachingImage(path);
		} else {
			center = projectToScreen(center);
			// The image is centred on the projected point, for example 40 by 20 at (100, 50)
			// starts at (80, 40).
			final Point2df leftTop = new Point2df(center.x - width / 2,
					center.y - height / 2F);
			g.drawImage(img, (int) leftTop.x,
					(int) leftTop.y, (int) width, (int) height, this);
		}
	}

	@Override
	public Point2df projectToScreen(Point2df p) {

		// With maplt (-180, 300), map point (20, 100) becomes screen (200, 200).
		return new Point2df(p.x - maplt.x, maplt.y - p.y);
	}

	public Point2df[] projectToScreen(Point2df p[], int len) {
		final Point2df projected[] = new Point2df[len];
		for (int i = 0; i < len; i++) {
			projected[i] = projectToScreen(p[i]);
		}

		return projected;
	}

	@Override
	public Point2df projectToMap(Point2df p) {
		// Inverse of projectToScreen: screen (200, 200) with maplt (-180, 300) gives map (20,
		// 100).
		return new Point2df(maplt.x + p.x, maplt.y - p.y);
	}

	private Point2df[] projectToMap(Point2df p[], int len) {
		final Point2df projected[] = new Point2df[len];
		for (int i = 0; i < len; i++) {
			projected[i] = projectToMap(p[i]);
		}
		return projected;
	}

	@Override
	public void enableKeyInput() {
		isKeyBoradEnabled = true;

	}

	@Override
	public void disableKeyInput() {
		isKeyBoradEnabled = false;
	}

	@Override
	public synchronized boolean addShapeKnowledge(final ShapeKnowledge s) {

		// A shape whose id is already present is rejected: false is returned and the stored one is
		// kept, with no repaint.
		if (shapes.get(s.id) != null) {
			return false;
		}

		shapes.put(s.id, s);

		repaint();
		return true;
	}

	@Override
	public synchronized void removeAllShapeKnowledge() {
		// Replaces the table instead of emptying it; no repaint is requested here.
		shapes = new Hashtable<String, ShapeKnowledge>();
	}

	@Override
	public synchronized void removeShapeKnowledge(final ShapeKnowledge s) {
		shapes.remove(s.id);

		repaint();
	}

	@Override
	public ShapeKnowledge getShapeKnowledge(final String id) {
		return shapes.get(id);
	}

	@Override
	public ShapeKnowledge selectShapeKnowledge(final String id) {

		final ShapeKnowledge s = shapes.get(id);

		if (s == null) {
			return null;
		}

		// A clone is recoloured red and painted on top of the original by paintComponent, while
		// the stored shape keeps its colour; the stored shape, not the clone, is returned.
		selectedShapeKnowledge = s.clone();
		selectedShapeColor = s.s.color;
		selectedShapeKnowledge.s.color = Color.RED;

		repaint();

		return s;
	}

	@Override
	public synchronized void addTempShape(Shape s) {

		tempShape = s;

		repaint();
	}

	@Override
	public synchronized void removeTempShape() {
		if (tempShape != null) {
			tempShape = null;
		}

		repaint();
	}

	@Override
	public int shapeNum() {
		return shapes.size();
	}

	@Override
	public void moveScreen(final Point2df vector) {
		// Ignored unless startToMoveScreen came first.
		if (startlt == null) {
			return;
		}

		// The offset is applied to the snapshot, not the current position, so each call carries
		// the total drag since the start: startlt (-180, 300) with vector (30, -10) gives maplt
		// (-150, 290).
		maplt = new Point2df(startlt.x + vector.x, startlt.y + vector.y);
		repaint();
	}

	@Override
	public void startToMoveScreen() {
		startlt = new Point2df(maplt.x, maplt.y);
	}

	@Override
	public void finishToMoveScreen() {
		startlt = null;

	}

	/**
	 * sends the pathname of the file selected by the user to the model.
	 */
	public void filebrowser(final String selectButtonName) {

		final JFileChooser c = new JFileChooser();
		final int rval = c.showDialog(frame, selectButtonName);

		final SketchApp app = BrainmapRealWorld.sketchApp;
		switch (rval) {
		// Only approval posts a FilePathEvent with the absolute path; cancelling or an error posts
		// nothing.
		case JFileChooser.APPROVE_OPTION:
			app.postEvent(new FilePathEvent(c.getSelectedFile()
					.getAbsolutePath()));
			break;
		}
	}

	@Override
	public void sessionbrowser() {
		frame.setVisible(false);

		if (sessionBrowser == null) {
			// The first call creates the browser at the frame's location; later calls show it
			// again at the frame's current location.
			sessionBrowser = new SessionBrowser(this, frame.getLocation());
		} else {
			sessionBrowser.setVisible(true, frame.getLocation());
		}
	}

	@Override
	public void updateSessions(final ArrayList<Session> sessions) {
		// Updates that arrive before the browser first exists are dropped.
		if (sessionBrowser != null) {
			sessionBrowser.updateSessions(sessions);
		}
	}

	@Override
	public void popupMsg(final String msg) {
		JOptionPane.showMessageDialog(this, msg, "Warning",
				JOptionPane.PLAIN_MESSAGE, null);
	}

	/**
	 * Load the map file selected by the user.
	 */
	public void popupLoadDialog() {

		final JFileChooser c = new JFileChooser();
		final int rval = c.showDialog(frame, "Load");

		final SketchApp app = BrainmapRealWorld.sketchApp;
		switch (rval) {
		case JFileChooser.APPROVE_OPTION:

			app.postEvent(new MapFileEvent(MapFileEvent.TYPE.LOAD, c
					.getSelectedFile().getAbsolutePath()));

			break;
		}
	}

	@Override
	public void popupmenu(final Point2df p) {
		int width = 0;
		// The menu is as wide as its widest label plus 10 pixels per item, and each item gets the
		// font height plus 20; with 3 items, a widest label of 60 and font height 16, that is 90
		// by 108.
		for (int i = 0; i < PopupMenu.MENU_NUM; i++) {
			if (width < fm.stringWidth(PopupMenuEvent.menus[i])) {
				width = fm.stringWidth(PopupMenuEvent.menus[i]);
			}
		}

		width += PopupMenu.MENU_NUM * 10;
		final int height = (fm.getHeight() + 20) * PopupMenu.MENU_NUM;

		final int frameWidth = frame.getSize().width;
		final int frameHeight = frame.getSize().height;

		// Passes the click point, the map coordinate of the panel's top-left corner and the frame
		// size.
		popupMenu = new PopupMenu(p, projectToMap(new Point2df(0, 0)), width,
				height, frameWidth, frameHeight);

		repaint();

	}

	private int showMapFileDialog(final MapFileEvent.TYPE type,
			final String msg, final String buttonName) {
		// Asks Yes, No or Cancel; only Yes goes on to a file chooser.
		final int ret = JOptionPane.showConfirmDialog(this, msg);
		final SketchApp app;
		switch (ret) {
		case JOptionPane.YES_OPTION: // note that the value of YES option is 0
			final JFileChooser c = new JFileChooser();
			final int rval = c.showDialog(frame, buttonName);

			app = BrainmapRealWorld.sketchApp;
			switch (rval) {
			case JFileChooser.APPROVE_OPTION:

				// An approved file posts a MapFileEvent of the given type; any other chooser
				// result shows a message instead, then control falls through to the break.
				app.postEvent(new MapFileEvent(type, c.getSelectedFile()
						.getAbsolutePath()));
				break;

			default:
				JOptionPane.showMessageDialog(c, "Failed to attach a file.");
				break;
			}
		case JOptionPane.NO_OPTION: // fallthrough
		case JOptionPane.CANCEL_OPTION:
			break;
		}

		// Returns the confirm answer, not the chooser's, so the caller sees Yes even when the
		// chooser was cancelled.
		return ret;
	}

	/**
	 * closing current popup menu
	 */
	private void closePopupMenu() {
		popupMenu = null;

		if (selectedShapeKnowledge != null) {
			// The saved colour is put back on the selected copy before the copy is dropped.
			selectedShapeKnowledge.s.color = selectedShapeColor;
		}
		selectedShapeKnowledge = null;
		repaint();
	}

	/**
	 * Loads the image at the given path in a background thread, if it is not
	 * cached yet, and repaints once it is cached.
	 * 
	 * @param path
	 *            'not-null'
	 */
	private synchronized void cachingImage(final String path) {
		if (cachedImages.get(path) == null) {
			new Thread() {
				public void run() {
					final Image img = Toolkit.getDefaultToolkit().createImage(
							path);

					// The put is made under the same monitor that paintComponent and cachingImage
					// hold while reading the map, then a repaint is requested so the new image
					// gets drawn.
					synchronized (JREGuiAdapter.this) {
						cachedImages.put(path, img);
					}
					repaint();
				};
			}.start();
		}
	}

	private java.awt.Color shapeColor2JREColor(final Color color) {
		// Any value not listed here maps to green.
		switch (color) {
		case BLACK:
			return java.awt.Color.BLACK;
		case CYAN:
			return java.awt.Color.CYAN;
		case YELLOW:
			return java.awt.Color.YELLOW;
		case BLUE:
			return java.awt.Color.BLUE;
		case GRAY:
			return java.awt.Color.GRAY;
		case DARK_GRAY:
			return java.awt.Color.DARK_GRAY;
		case GREEN:
			return java.awt.Color.GREEN;
		case LIGHT_GRAY:
			return java.awt.Color.LIGHT_GRAY;
		case MAGENTA:
			return java.awt.Color.MAGENTA;
		case ORANGE:
			return java.awt.Color.ORANGE;
		case PINK:
			return java.awt.Color.PINK;
		case WHITE:
			return java.awt.Color.WHITE;
		case RED:
			return java.awt.Color.RED;
		default:
			return java.awt.Color.GREEN;
		}
	}

	private Point2df getStringLeftBottomCoord(final String str,
			final Point2df center) {
		final int width = fm.stringWidth(str);
		final int height = fm.getHeight();
		// Same arithmetic as the CENTER case of drawString, applied to the given point.
		return new Point2df(center.x - width / 2F, center.y + height / 2F);
	}

	/**
	 * given shape object belongs to the current client window or not
	 */
	private boolean isVisibleOnScreen(final Shape s) {

		final Point2df projectedLT = projectToScreen(s.lt);
		final Point2df projectedRB = projectToScreen(s.rb);
		final int width = frame.getSize().width;
		final int height = frame.getSize().height;
		// w<x||h<y
		if (width < projectedLT.x || height < projectedLT.y) {
			return false;
		}
		// ||x+w<0||y+h<0
		if (projectedRB.x < 0 || projectedRB.y < 0) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * Returns current graphic. If unexpectedly null, you can know thread does
	 * not hold a monitor for painting.
	 */
	private Graphics getCurrentGraphics() {
		return g;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (BrainmapRealWorld.sketchApp != null) {
			// Raw panel pixels are posted in press events; only the popup hit test converts the
			// point to map coordinates.
			final Point2df p = new Point2df(e.getX(), e.getY());
			final SketchApp app = BrainmapRealWorld.sketchApp;

			if (popupMenu != null) {

				// While the menu is open, a press on an item does nothing here, because items are
				// chosen on release; a press outside it closes the menu.
				final String menu = popupMenu.selectMenu(projectToMap(p));

				/*
				 * If the user click other place, the index is equals to null,
				 * and the popup needs to be closed.
				 */
				if (menu == null) {
					closePopupMenu();
				}
			} else {
				if (MouseEvent.BUTTON1 == e.getButton()) {
					isRightButton = false;
					app.postEvent(new PressEvent(p,
							PressEvent.ACTION.PRESS, PressEvent.TYPE.LEFT));
				} else if (MouseEvent.BUTTON3 == e.getButton()) {
					isRightButton = true;
					app.postEvent(new PressEvent(p, PressEvent.ACTION.PRESS,
							PressEvent.TYPE.RIGHT));
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (BrainmapRealWorld.sketchApp != null) {

			final Point2df p = new Point2df(e.getX(), e.getY());
			final SketchApp app = BrainmapRealWorld.sketchApp;

			if (popupMenu != null) {
				final String menu = popupMenu.selectMenu(projectToMap(p));
				if (menu != null) {
					// Edit Color keeps the menu open and shows its palette; any other item is
					// posted as a PopupMenuEvent and the menu closes.
					if (menu.equals("Edit Color")) {
						popupMenu.showPalette();
						repaint();
					} else {
						app.postEvent(new PopupMenuEvent(menu));
						closePopupMenu();
					}
				}
			} else {
				if (MouseEvent.BUTTON1 == e.getButton()) {
					app.postEvent(new PressEvent(p,
							PressEvent.ACTION.RELEASE,
							PressEvent.TYPE.LEFT));
				} else if (MouseEvent.BUTTON3 == e.getButton()) {
					app.postEvent(new PressEvent(p,
							PressEvent.ACTION.RELEASE,
							PressEvent.TYPE.RIGHT));
				}
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (BrainmapRealWorld.sketchApp != null) {
			final Point2df p = new Point2df(e.getX(), e.getY());
			final SketchApp app = BrainmapRealWorld.sketchApp;
			// Drags are ignored while a popup menu is open.
			if (popupMenu == null) {
				if (isRightButton) {
					app.postEvent(new PressEvent(p,
							PressEvent.ACTION.DRAG, PressEvent.TYPE.RIGHT));
				} else {
					app.postEvent(new PressEvent(p,
							PressEvent.ACTION.DRAG, PressEvent.TYPE.LEFT));
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (isKeyBoradEnabled && BrainmapRealWorld.sketchApp != null) {

			// The typed character is posted as an int code in the app's own KeyEvent.
			int unicodechar = e.getKeyChar();

			if (unicodechar == BS) {
				unicodechar = 8;
			}

			final SketchApp app = BrainmapRealWorld.sketchApp;
			app.postEvent(new cf.app.brainmap.events.KeyEvent(unicodechar));
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// A positive rotation raises resolution by 0.1; zero or a negative rotation lowers it by
		// 0.1.
		if (e.getWheelRotation() > 0) {
			resolution += 0.1;
		} else {
			resolution -= 0.1;
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		// do nothing

	}

	@Override
	public void keyPressed(KeyEvent event) {
		// do nothing

	}

	@Override
	public void keyReleased(KeyEvent event) {
		// do nothing

	}

	@Override
	public void windowActivated(WindowEvent arg0) {
		// do nothing

	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		// do nothing

	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		// Only No hides the window and posts EXIT then SHOW; Yes, after the save chooser, and
		// Cancel both leave the window open.
		final int ret = showMapFileDialog(MapFileEvent.TYPE.SAVE,
				"Do you want to Save the map?", "Save");
		switch (ret) {
		case JOptionPane.NO_OPTION:
			hideDrawingPane();

			// post SessionEvent.TYPE.EXIT event.
			final SketchApp app = BrainmapRealWorld.sketchApp;
			// EXIT carries brainmapApp as its source, while the SHOW that follows carries the
			// sketch app.
			app.postEvent(new SessionEvent(SessionEvent.TYPE.EXIT,
					BrainmapRealWorld.brainmapApp));

			// post SessionEvent.TYPE.SHOW event.
			app.postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, app));
		}

	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		// do nothing

	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		// do nothing

	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		// do nothing

	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		// do nothing

	}

}
