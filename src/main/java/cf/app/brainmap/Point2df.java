package cf.app.brainmap;

import java.io.Serializable;

/**
 * A point on the map (or the screen) with float coordinates. Two points are equal when both
 * coordinates are.
 */
public class Point2df implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x;
	public float y;

	public Point2df(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Euclidean distance to p.
	 */
	public double length(Point2df p) {
		double dx = p.x - x;
		double dy = p.y - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Point2df) {
			Point2df p = (Point2df) o;
			return x == p.x && y == p.y;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
