/*
 * Indexes objects by 2D points in a quadtree centred on the origin, so a point can be mapped back
 * to the nearest or a nearby object. Leaves hold up to NODE_CAPACITY points and split into four
 * quadrants when full; each node also keeps a representative object when every point beneath it
 * belongs to that one object, which lets select and getObjects stop early. Inserting outside the
 * bounds doubles the area and rebuilds the tree from its leaves. insert, delete and scale are
 * synchronized; select and getObjects are not.
 */
package cf.app.brainmap;

import java.util.ArrayList;
import java.util.Iterator;

public class ObjectQuadtree {
	/**
	 * Non-nearest selection returns a leaf's closest object only when it is closer than this
	 * distance.
	 */
	private static final double MIN_SELECT_DISTANCE = 25;
	
	private final int NODE_CAPACITY;
	private Node root;
	private double width, height;
	/**
	 * lt is the top-left and rb the bottom-right corner with y growing upward, so a 100 by 60 tree
	 * spans x -50..50 and y -30..30.
	 */
	private Point2df lt, rb;

	/**
	 * Snapshot iterator: leaves are gathered once at construction, depth first in child order 0 to
	 * 3, so later changes to the tree are not seen.
	 */
	public class Leaves implements Iterator<Node> {
		private ArrayList<Node> nodes;
		private int out = 0;

		public Leaves() {
			nodes = new ArrayList<Node>();
			traverse(root);
		}

		private void traverse(Node n) {
			if (n.isLeaf()) {
				nodes.add(n);
			} else {
				traverse(n.children[0]);
				traverse(n.children[1]);
				traverse(n.children[2]);
				traverse(n.children[3]);
			}
		}

		@Override
		public boolean hasNext() {
			if (nodes.size() > out ) {
				return true;
			}
			return false;
		}

		@Override
		public Node next() {
			return nodes.get(out++);
		}

		@Override
		public void remove() {
			
		}
	}
	
	public ObjectQuadtree(double width, double height, int nodeCapacity) {
		this.NODE_CAPACITY = nodeCapacity;
		this.width = width;
		this.height = height;
		lt = new Point2df((float) (-width / 2), (float) (height / 2));
		rb = new Point2df((float) (width / 2), (float) (-height / 2));
		root = new Node(0, new Point2df(0, 0), null);
	}

	public synchronized void insert(Object o, Point2df p) {
		if (p.x < lt.x || rb.x < p.x || p.y < rb.y || lt.y < p.y) {
			scale();
		}
		root.insertPoint(o, p);
	}
	
	public synchronized void delete(Object o) {
		root.delete(o);
	}

	public Object select(Point2df p, boolean nearest) {
		return root.select(p, null, nearest);
	}

	public Object select(Point2df p, Class c) {
		return root.select(p, c, true);
	}

	public ArrayList<Object> getObjects() {
		return root.getObjects();
	}

	public Iterator<Node> getLeaves() {
		return new Leaves();
	}
	
	public void print() {
		System.out.println(root.toString());
	}

	private synchronized void scale() {
		// Width and height change before rebuilding because Node.split reads these fields, so the
		// new root's quadrants are sized for the doubled area.
		width *= 2;
		height *= 2;
		lt = new Point2df((float) (-width / 2), (float) (height / 2));
		rb = new Point2df((float) (width / 2), (float) (-height / 2));

		Node newroot = new Node(0, new Point2df(0, 0), null);
		Iterator<Node> itor = getLeaves();
		while(itor.hasNext()) {
			Node n = itor.next();
			for (int i = 0; i < n.in; i++) {
				newroot.insertPoint(n.objects[i], n.points[i]);
			}
		}
		root = newroot;
	}

	class Node {
		/**
		 * in counts live entries of points and objects; o is the representative, null when the
		 * subtree holds no points or more than one distinct object (compared by reference).
		 */
		int in;
		Object o;
		int depth;
		Point2df center, points[] = null;
		Object objects[] = null;
		Node children[];
		Node parent;
		
		public Node(int depth, Point2df center, Node parent) {
			init(depth, center, parent);
		}

		public boolean isLeaf() {
			if (children == null)
				return true;
			return false;
		}
		
		/**
		 * Returns only the representative when set; otherwise merges distinct objects from the
		 * leaf entries or from the four children.
		 */
		public ArrayList<Object> getObjects() {
			ArrayList<Object> result = new ArrayList<Object>();

			if (o != null) {
				result.add(o);
				return result;
			}
			
			if (isLeaf()) {
				for (int i = 0; i < in; i++) {
					if (objects[i] != null && !result.contains(objects[i]))
						result.add(objects[i]);
				}
			} else {
				result = children[0].getObjects();
				for (int i = 1; i < 4; i++) {
					ArrayList<Object> os = children[i].getObjects();
					if (os != null) {
						for (Object oo : os) {
							if (oo != null && !result.contains(oo)) {
								result.add(oo);
							}
						}
					}
				}
			}
			return result;
		}

		public Object select(Point2df p, Class c, boolean nearest) {
			// A node with a representative answers at once in nearest mode when the class matches
			// exactly (getClass, so subclasses do not match).
			if (o != null && nearest) {
				if (c == null) {
					return o;
				} else if (o.getClass() == c) {
					return o;
				}
			} else if (children != null) {
				Object ret = null;
				// Searches the child whose quadrant holds p first, then the others clockwise until
				// one returns non-null; e.g. p left of and below center visits children 3, 0, 1,
				// 2.
				if (p.x < center.x) {
					if (p.y > center.y) {
						for (int i = 0; i < 4 && ret == null; i++) {
							ret = children[(0 + i) % 4].select(p, c, nearest);
						}
					} else {
						for (int i = 0; i < 4 && ret == null; i++) {
							ret = children[(3 + i) % 4].select(p, c, nearest);
						}
					}
				} else {
					if (p.y > center.y) {
						for (int i = 0; i < 4 && ret == null; i++) {
							ret = children[(1 + i) % 4].select(p, c, nearest);
						}
					} else {
						for (int i = 0; i < 4 && ret == null; i++) {
							ret = children[(2 + i) % 4].select(p, c, nearest);
						}
					}
				}
				return ret;
			} else if (isLeaf()) {
				// The closest entry wins and ties keep the earlier one; only that closest object
				// is tested against c.
				double mind = Double.MAX_VALUE, d;
				Object mino = null;
				for (int i = 0; i < in; i++) {
					d = p.length(points[i]);
					if (mind > d) {
						mind = d;
						mino = objects[i];
					}
				}
				if (nearest) {
					if (c == null) {
						return mino;
					} else if (mino != null && mino.getClass() == c) {
						return mino;
					}
				} else {
					if (mind < MIN_SELECT_DISTANCE) {
						if (c == null) {
							return mino;
						} else if (mino != null && mino.getClass() == c) {
							return mino;
						}
					}
				}
			}

			return null;
		}

		private void init(int depth, Point2df center, Node parent) {
			init();
			if (points == null) {
				points = new Point2df[NODE_CAPACITY];
				for (int i = 0; i < NODE_CAPACITY; i++) {
					points[i] = null;
				}
			}
			if (objects == null) {
				objects = new Object[NODE_CAPACITY];
				for (int i = 0; i < NODE_CAPACITY; i++) {
					objects[i] = null;
				}
			}
			this.center = center;
			this.parent = parent;
			this.depth = depth;
		}

		/**
		 * Resets to an empty leaf; dropping children discards the whole subtree, while the arrays
		 * are kept for reuse.
		 */
		private void init() {
			in = 0;
			o = null;
			children = null;
		}
		
		public void delete(Object o) {
			// Objects match by reference. If o is this node's representative, every point below
			// belongs to it, so the subtree is simply cleared.
			if (this.o == o) {
				init();
			} else if (isLeaf()) {
				Object oo = null;
				Object representativeO = null;
				for (int i = 0; i < in; i++) {
					Object oi = objects[i];
					if (o == oi) {
						deletePoint(i);
						// the following entries were shifted down into slot i
						i--;
					} else {
						if (oo == null) {
							oo = oi;
							representativeO = oi;
						} else if (oi != oo) {
							representativeO = null;
						}
					}
				}
				// One distinct survivor becomes the representative; none or several leave null.
				this.o = representativeO;
				
			} else {
				children[0].delete(o);
				children[1].delete(o);
				children[2].delete(o);
				children[3].delete(o);
			}
		}

		public void insertPoint(Object o, Point2df p) {
			// A point equal to one already in the leaf is ignored.
			if (children == null) {
				for (int i = 0; i < in; i++) {
					if (p.equals(points[i]))
						return;
				}
				// A full leaf splits, pushes its NODE_CAPACITY entries and the new one into the
				// children, and then holds no entries itself (in becomes 0).
				if (in >= NODE_CAPACITY) {
					if (o != this.o) {
						this.o = null;
					}
					if (isLeaf()) {
						split();
					}
					for (int i = 0; i < NODE_CAPACITY; i++) {
						insertToChild(objects[i], points[i]);
					}
					insertToChild(o, p);
					in = 0;
				} else {
					if (in == 0 && this.o == null) {
						this.o = o;
					} else if (this.o != null
							&& o != this.o) {
						this.o = null;
					}
					objects[in] = o;
					points[in++] = p;
				}
			} else {
				if (o != this.o) {
					this.o = null;
				}
				insertToChild(o, p);
			}
		}

		private void insertToChild(Object o, Point2df p) {
			if (isLeaf()) {
				try {
					throw new Exception("Can't insert point to child: It's leaf node");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Children run clockwise from top-left: 0 top-left, 1 top-right, 2 bottom-right, 3
			// bottom-left; points on a center line go right or down.
			if (p.x < center.x) {
				if (p.y > center.y) {
					children[0].insertPoint(o, p);
				} else {
					children[3].insertPoint(o, p);
				}
			} else {
				if (p.y > center.y) {
					children[1].insertPoint(o, p);
				} else {
					children[2].insertPoint(o, p);
				}
			}
		}

		private void split() {
			// Child centers sit a quarter of this node's extent away: for the root of a 100 by 60
			// tree, dx = 100/4 = 25 and dy = 15, so child 0 is centred at (-25, 15).
			float dx = (float) (width / Math.pow(2, depth + 2));
			float dy = (float) (height / Math.pow(2, depth + 2));
			int depth = this.depth + 1;

			children = new Node[4];

			children[0] = new Node(depth, new Point2df(center.x - dx, center.y + dy), this);
			children[1] = new Node(depth, new Point2df(center.x + dx, center.y + dy), this);
			children[2] = new Node(depth, new Point2df(center.x + dx, center.y - dy), this);
			children[3] = new Node(depth, new Point2df(center.x - dx, center.y - dy), this);
		}

		private void deletePoint(int index) {
			for (int i = index; i < in - 1; i++) {
				points[i] = points[i + 1];
				objects[i] = objects[i + 1];
			}
			in--;
		}
		
		public String toString() {
			String str = "";
			for (int i = 0; i < depth; i++) {
				str += "  ";
			}
			
			// Half-extent of this node, e.g. 50 by 30 for the root of a 100 by 60 tree, giving the
			// printed ranges.
			float dx = (float) (width / Math.pow(2, depth + 1));
			float dy = (float) (height / Math.pow(2, depth + 1));
			Point2df lt = new Point2df(center.x - dx, center.y + dy);
			Point2df rb = new Point2df(center.x + dx, center.y - dy);
			
			str += "[" + depth + "] " + "c" + center + " in(" + in + ") x(" + lt.x + "," + rb.x + ") y(" + rb.y + "," + lt.y + ") " + "o(" + o + ")\n";
			if (children != null) {
				for (int i = 0; i < 4; i++) {
					str += children[i].toString();
				}
			}
			
			return str;
		}
	}
}
