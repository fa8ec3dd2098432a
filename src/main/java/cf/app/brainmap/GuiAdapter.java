/*
 * Declares what a GUI must supply: primitive drawing, pane visibility, a store of shape knowledge,
 * a temporary shape, screen movement with projections, and popup and session feedback. Shapes such
 * as Line draw themselves only through these calls.
 */
package cf.app.brainmap;

import java.util.ArrayList;

public interface GuiAdapter {
	// Plotting GUI Object 
	public void drawString(String str, ALIGN align, Point2df p, Color c);
	/**
	 * Line.paint passes its point array together with its own length and marks ends at
	 * points[length-1], so len gives how many leading entries of points form the line.
	 */
	public void drawLine(Point2df[] points, int len, Color c);
	public void drawImage(String filePath, Point2df p, float scale_x,
			float scale_y);
	public void drawFilledPolygon(Point2df[] points, int len, Color c,
			Color border_c);
	public void drawFilledRect(Point2df p, float w, float h, Color c);
	public void drawFilledCircle(Point2df p, float r, Color c);
	// Plotting pane control 
	public void hideDrawingPane();
	public void showDrawingPane(String caption);

	// Shape knowledge management
	public int shapeNum();
	public void removeAllShapeKnowledge();
	public boolean addShapeKnowledge(ShapeKnowledge k);
	public ShapeKnowledge getShapeKnowledge(String id);
	public void removeShapeKnowledge(ShapeKnowledge k);
	public ShapeKnowledge selectShapeKnowledge(String id);

	// Temp shape management for moving or drawing
	public void removeTempShape();
	public void addTempShape(Shape shape);

	// Screen position management
	public void startToMoveScreen();
	public void finishToMoveScreen();
	public void moveScreen(Point2df delta);
	public Point2df projectToMap(Point2df p);
	public Point2df projectToScreen(Point2df p);

	// Popup interaction
	public void attachFile() ;
	public void enableKeyInput() ;
	public void disableKeyInput() ;
	public void popupMsg(String msg);
	public void popupmenu(Point2df p);
	public void sessionbrowser();
	public void updateSessions(ArrayList<Session> ss);
	public void successToAttachFile();
	public void successToSaveSession();
	public void failedToSaveSession();
	public void successToLoadSession();
	public void failedToLoadSession(String reason);
}
