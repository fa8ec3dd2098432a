/*
 * Models a polyline with an id, a color, the first length entries of points and a bounding box;
 * subclasses supply painting. A point counts as inside when horizontal and vertical lines through
 * it have crossings on both sides. Shape containment and conflict build on that test.
 * getIntersections finds segment crossings with another point list, keyed by this shape's segment
 * end index, and cut uses it to trim the polyline. lt and rb are set only in the constructor.
 */
package cf.app.brainmap;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Shape for Sketch Application including Brain Map Editor(hereinafter referred to) 
 *
 */
public abstract class Shape implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	
	public String id;
	public Point2df[] points;
	public int length;
	public Color color;
	public Point2df lt;
	public Point2df rb;
	
	/**
	 * len may be below points.length, but must not exceed it, since setBound reads
	 * points[0..len-1].
	 */
	public Shape (String id, Color color, Point2df[] points, int len){
		this.id = id;
		this.color = color;
		this.points = points;
		this.length = len;
		setBound();
	}
	
	/**
	 *  draw myself.
	 */
	public abstract void paint(GuiAdapter gui);
	
	/**
	 * Lines with infinite ends cross the whole shape; every crossing is kept, not just the first.
	 */
	public boolean contains(Point2df p){		
		Point2df[] xline = new Point2df[2], yline = new Point2df[2];
		
		xline[0] = new Point2df(Float.NEGATIVE_INFINITY, p.y);
		xline[1] = new Point2df(Float.POSITIVE_INFINITY, p.y);
		yline[0] = new Point2df(p.x, Float.NEGATIVE_INFINITY);
		yline[1] = new Point2df(p.x, Float.POSITIVE_INFINITY);
		
		Hashtable<Integer, Point2df> xIntersections = getIntersections(xline, 2, false);
		Hashtable<Integer, Point2df> yIntersections = getIntersections(yline, 2, false);
		
		// Fewer than two crossings on either line means the point cannot be enclosed.
		if (xIntersections == null || yIntersections == null) {
			return false;
		} else if (xIntersections.size() < 2 || yIntersections.size() < 2) {
			return false;
		}
		
		Enumeration<Integer> e = xIntersections.keys();
		Point2df xp;
		
		float closestLeft = Float.NEGATIVE_INFINITY;
		float closestRight = Float.POSITIVE_INFINITY;
		
		// find the closestLeft & right
		while (e.hasMoreElements()) {
			xp = xIntersections.get(e.nextElement());
			if (xp.x <= p.x && closestLeft < xp.x) {
				closestLeft = xp.x;
			} else if (p.x <= xp.x && xp.x < closestRight) {
				closestRight = xp.x;
			}
		}
		
		// If all crossings lie on one side, both bounds collapse to one crossing, and the point
		// passes only when it lies exactly on it.
		if (Float.POSITIVE_INFINITY == closestRight) { closestRight = closestLeft; }
		if (Float.NEGATIVE_INFINITY == closestLeft) { closestLeft = closestRight; }
		
		if (closestLeft <= p.x && p.x <= closestRight){
			// find the closestUp & Down
			e = yIntersections.keys();
			Point2df yp;
			
			float closestUp = Float.POSITIVE_INFINITY;
			float closestDown = Float.NEGATIVE_INFINITY;
			
			while (e.hasMoreElements()) {
				yp = yIntersections.get(e.nextElement());
				if (yp.y <= p.y && closestDown < yp.y) {
					closestDown = yp.y;
				} else if (p.y <= yp.y && yp.y < closestUp) {
					closestUp = yp.y;
				}
			}
			
			if (Float.POSITIVE_INFINITY == closestUp) { closestUp = closestDown; }
			if (Float.NEGATIVE_INFINITY == closestDown) { closestDown = closestUp; }
			
			if (closestDown <= p.y && p.y <= closestUp) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Every point of s must be inside; a shape with length 0 gives true.
	 */
	public boolean contains(Shape s){
		for (int k=0; k<s.length; k++) {
			if (!this.contains(s.points[k])) { 
				return false;
			}
		}
		
		return true;
	}
	
	public boolean conflictWith(Shape s){
		for (int k=0; k<length; k++) {
			if (s.contains(points[k])) { return true; }
		}
		
		for (int k=0; k<s.length; k++) {
			if (this.contains(s.points[k])) { return true; }
		}
		
		return false;
	}
	
	/**
	 * fromHead asks for only the first crossing found, scanning from the head, and keeps the part
	 * after it; otherwise all crossings are collected, the last key enumerated is used, and the
	 * part before it is kept.
	 */
	public void cut(boolean fromHead, Shape intersected) {
		Hashtable<Integer, Point2df> table = getIntersections(intersected, fromHead);
		
		if (table == null) return;
		Enumeration<Integer> e = table.keys();
		if (!e.hasMoreElements()) return;
		
		
		int i = e.nextElement();
		if (!fromHead) 
			while (e.hasMoreElements()) 
				i = e.nextElement();
		
		Point2df intersection = table.get(i);
		
		
		// Example with length 10 and hit segment i = 3: fromHead gives 8 points, the intersection
		// then points[3..9]; otherwise it gives 4 points, points[0..2] then the intersection.
		if (fromHead) {
			length -= i-1;
			Point2df[] result = new Point2df[length];
			result[0] = intersection;
			for (int index=1; index<length; index++) {
				result[index] = points[index+i-1];
			}
			points = result;
		} else {
			length = i+1;
			Point2df[] result = new Point2df[length];
			for (int index=0; index<length-1; index++) { 
				result[index] = points[index];
			}
			result[length-1] = intersection;
			points = result;
		}
	}
	
	@Override
	public String toString(){
		return "Shape-"+id;
	}
	
	@Override
	public Shape clone(){
		try {
			// Object.clone is shallow, so the copy shares the points array and point objects.
			return (Shape)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	private Hashtable<Integer, Point2df> getIntersections(Shape s, boolean onlyOneIntersection){		
		return getIntersections (s.points, s.length, onlyOneIntersection);
	}
	
	/**
	 * Key i names segment points[i-1] to points[i] of this shape; a later crossing on the same
	 * segment replaces the earlier one. Returns null, not an empty table, when there is no
	 * crossing.
	 */
	private Hashtable<Integer, Point2df> getIntersections(Point2df[] ps, int len, boolean onlyOneIntersection){
		Hashtable<Integer, Point2df> intersections = new Hashtable<Integer, Point2df>();
		
		Point2df[] s1 = points, s2 = ps;
		int len1 = length, len2 = len;
		
		for (int i=1; i<len1; i++) {
			Point2df p1 = s1[i-1], p2 = s1[i];
			float minx = p1.x < p2.x ? p1.x : p2.x;
			float maxx = p1.x < p2.x ? p2.x : p1.x;
			float miny = p1.y < p2.y ? p1.y : p2.y;
			float maxy = p1.y < p2.y ? p2.y : p1.y;
			
			for (int j=1; j<len2; j++) {
				Point2df p3 = s2[j-1], p4 = s2[j];
				float minx2 = p3.x < p4.x ? p3.x : p4.x;
				float maxx2 = p3.x < p4.x ? p4.x : p3.x;
				
				// Cheap overlap checks on x, then y, before solving for the crossing.
				if ((minx <= p3.x && p3.x <= maxx)  || (minx <= p4.x && p4.x <= maxx)
					|| (minx2 < minx && maxx < maxx2)){
					
					float miny2 = p3.y < p4.y ? p3.y : p4.y;
					float maxy2 = p3.y < p4.y ? p4.y : p3.y;
					
					if ((miny <= p3.y && p3.y <= maxy) || (miny <= p4.y && p4.y <= maxy)
						|| (miny2 < miny && maxy < maxy2)) {
						
						float dx1 = p2.x - p1.x;
						float dx2 = p4.x - p3.x;
						float dy1 = p2.y - p1.y;
						float dy2 = p4.y - p3.y;
						
						// Float.MAX_VALUE marks a vertical segment and 0 a horizontal one; the
						// branches below handle each pairing.
						float m1 = dx1 == 0 ? Float.MAX_VALUE : dy1 / dx1;
						float m2 = dx2 == 0 ? Float.MAX_VALUE : dy2 / dx2;
		
						float x1 = p1.x;
						float x2 = p3.x;
						float y1 = p1.y;
						float y2 = p3.y;
						
						float x=Float.NaN, y=Float.NaN;
						
						if (0 == m1) {
							if (0 == m2) {
								if (y1 == y2) {
									// Two horizontal segments on the same y give the average of
									// their midpoints.
									x = ((x1+dx1/2) + (x2+dx2/2))/2;
									y = y1;
								}
							} else if (Float.MAX_VALUE == m2) {
								x = x2;
								y = y1;
							} else {
								y = y1;
								x = (y-y2)/m2 + x2;
							}
						} else if (Float.MAX_VALUE == m1) {
							if (0 == m2) {
								x = x1;
								y = y2;
							} else if (Float.MAX_VALUE == m2) {
								if (x1 == x2) {
									x = x1;
									y = ((y1+dy1/2) + (y2+dy2/2))/2;
								}
							} else {
								x = x1;
								y = m2*(x-x2) + y2;	
							}
						} else {
							if (0 == m2) {
								y = y2;
								x = (y-y1)/m1 + x1;
							} else if (Float.MAX_VALUE == m2) {
								x = x2;
								y = m1*(x-x1) + y1;
							} else {
								if (m1 == m2) {
									if (y2 == m1*(x2-x1) + y1) {
										x = ((x1+dx1/2) + (x2+dx2/2))/2;
										y = ((y1+dy1/2) + (y2+dy2/2))/2;
									}
								} else {
									// Solves m1(x-x1)+y1 = m2(x-x2)+y2; e.g. slope 1 through (0,0)
									// and slope -1 through (0,2) meet at (1,1).
									x = (m1*x1 - m2*x2 - y1 + y2) / (m1 - m2);
									y = (m1*m2*(x1-x2) + m1*y2 - m2*y1) / (m1 - m2);
								}
							}
						} 
						
						if (Float.NaN != x && Float.NaN != y) {
							// Overlap box of the two segments' ranges; only points inside it
							// count, which drops crossings of the extended lines.
							float con_minx = minx < minx2 ? minx2 : minx;
							float con_maxx = maxx < maxx2 ? maxx : maxx2;
							float con_miny = miny < miny2 ? miny2 : miny;
							float con_maxy = maxy < maxy2 ? maxy : maxy2;
							
							if (con_minx <= x && x <= con_maxx 
								&& con_miny <= y && y <= con_maxy) {
								intersections.put(i, new Point2df(x, y));
								if (onlyOneIntersection) {
									return intersections;
								}
							}
						}
					}
				}
			}
		}
		
		return (0 < intersections.size() ? intersections : null);
	}
	
	
	/**
	 * Since y grows upward, lt takes the largest y and rb the smallest.
	 */
	private void setBound() {
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		
		for (int i=0; i<length; i++) {
			if (points[i].x > maxX){
				maxX = points[i].x;
			} 
			
			if (points[i].x < minX){
				minX = points[i].x;
			} 
			
			if (points[i].y > maxY){
				maxY = points[i].y;
			} 
			
			if (points[i].y < minY){
				minY = points[i].y;
			}
		}
		
		lt = new Point2df(minX, maxY);
		rb = new Point2df(maxX, minY);
	}
}
