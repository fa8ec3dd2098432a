/*
 * Draws a polyline in one color, optionally marking its first point and its last point with a
 * filled circle of radius CIRCLE_R.
 */
package cf.app.brainmap;

import cf.util.Dist;

class Line extends Shape implements Cloneable {
	private static final long serialVersionUID = 1L;
	public static final int CIRCLE_R = 5;
	boolean head;
	boolean tail;
	public Line(Color color, boolean head, boolean tail, Point2df[] points, int len) {
		// Without an id, a random long from Dist.dist.rand() becomes the id string.
		this(new Long(Dist.dist.rand().nextLong()).toString(), color, head, tail, points, len);
	}
	public Line(String id, Color color, boolean head, boolean tail, Point2df[] points, int len) {
		super(id, color, points, len);
		this.head = head;
		this.tail = tail;
	}
	
	/**
	 * Keeps l's id, end markers, points and length, and takes only the new color.
	 */
	public Line(Line l, Color c) {
		this(l.id, c, l.head, l.tail, l.points, l.length);
	}
	
	public void setHead(boolean head) {
		this.head = head;
	}
	public void setTail(boolean tail) {
		this.tail = tail;
	}
	
	@Override
	public void paint(GuiAdapter gui) {
		gui.drawLine(points, length, color);
		if (head) gui.drawFilledCircle(points[0], CIRCLE_R, color);
		// The tail uses index length-1, so length must be at least 1 when tail is set.
		if (tail) gui.drawFilledCircle(points[length-1], CIRCLE_R, color);
	}
	
	@Override
	public String toString() {
		return "Line-" + id;
	}
	
	@Override
	public Line clone() {
		return (Line) super.clone();
	}
}
