/*
 * A filled polygon with an optional text label drawn at a given centre; BrainmapApp disseminates
 * it as shape knowledge plus, unless only editing, a graph node.
 */
package cf.app.brainmap;

import cf.util.Dist;

class ClosedShape extends Shape implements Cloneable {
	private static final long serialVersionUID = 1L;
	public Point2df textCenter;
	public String text = null;
	public Color fill; 

	public ClosedShape(String id, Color fill, Color line, Point2df[] points,
			int len, String text, Point2df textCenter) {
		super(id, line, points, len);
		this.fill = fill;
		this.text = text;
		this.textCenter = textCenter;
	}

	public ClosedShape(Color line, Point2df[] points, int len,
			Color fill, String text, Point2df textCenter) {
		// Without an explicit id, a random long from Dist becomes the id as a decimal string.
		this(new Long(Dist.dist.rand().nextLong()).toString(), fill, line, points, len,
				text, textCenter);
	}

	public ClosedShape(Color fill,Color line, Point2df[] points, int len) {
		this(new Long(Dist.dist.rand().nextLong()).toString(), fill, line, points, len,
				null, null);
	}

	/**
	 * Keeps the source's id, so the copy stands for the same shape with new text, label position
	 * and line colour.
	 */
	public ClosedShape(ClosedShape cs, String text, Point2df textCenter, Color c) {
		super(cs.id, c, cs.points, cs.length);
		fill = cs.fill;
		this.text = text;
		this.textCenter = textCenter;
	}

	public ClosedShape(ClosedShape cs, Color c) {
		this(cs, cs.text, cs.textCenter, c);
		this.color = c;
	}

	/**
	 * Bounding box of corners lt and rb, not the polygon outline: lt (0,3), rb (4,0) gives 4 * 3 =
	 * 12.
	 */
	public double area() {
		double dx = Math.abs(this.rb.x - this.lt.x);
		double dy = Math.abs(this.lt.y - this.rb.y);
		return dx * dy;
	}
	
	public void paint(GuiAdapter gui) {
		gui.drawFilledPolygon(points, length, color, fill);
		if (text != null) {
			gui.drawString(text, ALIGN.CENTER, textCenter,
					this.color);
		}
	}

	public String toString() {
		return new StringBuilder("ClosedShape-").append(id).toString();
	}

	public ClosedShape clone() {
		return (ClosedShape) super.clone();
	}
}
