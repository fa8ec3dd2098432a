package cf.app.jigsaw;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

/**
 *	Describes a portion of the entire puzzle
 *	Consists of one or more pieces (pieces)
 *	The specified x, y coordinates, and rotation indicates where this assembly fits
 *	into the actual physical puzzle.
 *	(must maintain edge connectivity)
 */
public class AssemblyKnowledge extends ApplicationKnowledge {
	

	private static final long serialVersionUID = 222525010608346595L;
	// pieces that compose this assembly
	// pre-condition: current assembly maintains edge connectivity
	public ArrayList<PuzzlePiece> pieces;
	
	public static final int SNAP_TOLERANCE = 8;	// snap tolerance in pixels
	
	public String descString;
	
	/**
	 * Transient, so it is not serialized with the knowledge; restore() must rebuild it before
	 * drawing, hit tests or bounds checks.
	 */
	private transient Area pieceShape;
	
	public final UUID puzzleUUID;
	public final String puzzleName;
	
	// x,y is the offset from the rotation origin to the rotated
	// upper-left location of the assembly
	// Transform is reliant on rotation but does not maintain its
	// rotation origin or rotation direction 
	public int rotation;
	public int x, y;
	public int rotX, rotY;
	
	/**
	 * Also transient; restore() and every position or rotation change rebuild it through
	 * updateTransform().
	 */
	public transient AffineTransform transform;
	
	public AssemblyKnowledge(CyberApplication app, PuzzleKnowledge puzzle) {
		super(app);
		puzzleUUID = puzzle.uuid;
		puzzleName = puzzle.name;
		pieces = new ArrayList<PuzzlePiece>();
		rotX = rotY = rotation = y = x = 0;
		transform = new AffineTransform();
	}
	/** A new tiny assembly creatd from a puzzle piece*/
	public AssemblyKnowledge(CyberApplication app, PuzzleKnowledge puzzle, PuzzlePiece piece) {
		this(app, puzzle);
		pieces.add(piece);
		descString = toString();
		calculateShape();
	}
	/**
	 * Creates a merged assembly; position and rotation are taken from the first one
	 */
	public AssemblyKnowledge(CyberApplication app, PuzzleKnowledge puzzle, AssemblyKnowledge first, AssemblyKnowledge second) {
		this(app, puzzle);
		
		for ( PuzzlePiece p : first.pieces )
			pieces.add(p);
		
		// Pieces already taken from first are skipped, so each piece appears once even when the
		// assemblies overlap.
		for ( PuzzlePiece p : second.pieces )
			if ( !pieces.contains(p) )
				pieces.add(p);
		
		calculateShape();
		
		descString = toString();
		
		// The merged assembly keeps first's placement; updateTransform() must follow, because the
		// transform is not derived on demand.
		x = first.x;
		y = first.y;
		rotX = first.rotX;
		rotY = first.rotY;
		rotation = first.rotation;
		
		updateTransform();
	}
	/** Determines the shape of an assembly*/
	private void calculateShape() {
		pieceShape = new Area();
		for ( PuzzlePiece piece : pieces )
			pieceShape.add(piece.pieceShape);
	
	}
	/**Rotates and translates this assembly around the area of its shape*/
	private void updateTransform() {
		transform = new AffineTransform();
		// Concatenation order: a local point is first turned by rotation quarter turns about
		// (rotX, rotY), then shifted by (x, y).
		transform.translate(x, y);
		transform.quadrantRotate(rotation, rotX, rotY);
	}
	/**
	 *	Draw an AssemblyKnowledge's pieces onto the specified Graphics area
	 *	Draw pieces transformed around the shape.
	 */
	public void drawAssembly(Graphics2D g) {
		// The caller's transform is saved and put back at the end so later drawing on g is not
		// shifted or rotated.
		AffineTransform oldTrans = g.getTransform();
		
		g.transform(transform);
		
		for ( PuzzlePiece piece : pieces )
			piece.drawPiece(g);
		
		Color c = g.getColor();
		g.setColor(Color.black);
		
		g.draw(pieceShape);
		
		g.setColor(c);
		
		g.setTransform(oldTrans);
	}
	/** If the transform around the shape contains a point*/
	public boolean contains(Point p) {
		// pieceShape is in local coordinates, so it is mapped into panel coordinates before the
		// hit test.
		return pieceShape.createTransformedArea(transform).contains(p);
	}
	/**
	 * Checks whether the given assembly can be merged with this one: both must have
	 * the same rotation, lie within the snap tolerance of each other and have at
	 * least one pair of adjacent pieces.
	 */
	public boolean merge(AssemblyKnowledge assembly) {
		if ( assembly == this || assembly.rotation != rotation )
			return false;
			// check the puzzle pieces
		Point2D origin = new Point2D.Double(1,1);
		Point2D thisOrigin = new Point2D.Double(0,0);
		Point2D otherOrigin = new Point2D.Double(0,0);
		transform.transform(origin, thisOrigin);
		assembly.transform.transform(origin, otherOrigin);
		if ( thisOrigin.distance(otherOrigin) > SNAP_TOLERANCE )
			return false;
			// they overlay in the same position
			// check if they connect
			// must have at least 1 piece adjacent
		for ( PuzzlePiece p1 : pieces ) {
			for ( PuzzlePiece p2 : assembly.pieces ) {
				// Grid neighbours in the same column or row, one step apart, count as adjacent;
				// diagonal neighbours do not.
				if ( p1.x == p2.x && Math.abs(p1.y - p2.y) <= 1 ) {
					return true;
				}
				if ( p1.y == p2.y && Math.abs(p1.x - p2.x) <= 1 ) {
					return true;
				}
			}
		}
			// the assemblies overlay but don't connect
		return false;
	}
	
	public String toString() {
		String description = puzzleName + ": ";
		for ( PuzzlePiece p : pieces ) {
			description += p.toString();
		}
		return description;
	}
	
	public boolean related(ApplicationKnowledge k) {
		if ( k instanceof AssemblyKnowledge && ((AssemblyKnowledge)k).puzzleUUID.equals(puzzleUUID) )
			return true;
		else
			return false;
	}

	public boolean subsumes(ApplicationKnowledge k) {
		if ( k instanceof AssemblyKnowledge ) {
			AssemblyKnowledge other = (AssemblyKnowledge) k;
			// ArrayList.equals is order-sensitive, so the same pieces in a different order do not
			// subsume.
			if ( other.puzzleUUID.equals(puzzleUUID) && other.pieces.equals(pieces) )
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * This method lets you know if this knowledge replaces another knowledge. 
	 * The conditions are that the assembly has more pieces or equal number of 
	 * pieces as the one it is comparing itself with. Additionally the other 
	 * pieces must be contained in this assembly for it to really be replacing 
	 * another assembly.
	 */
	public boolean replaces(ApplicationKnowledge k) {
		if ( k instanceof AssemblyKnowledge ) {
			AssemblyKnowledge other = (AssemblyKnowledge) k;
			// With equal sizes and all pieces contained, the assemblies hold the same pieces and
			// each replaces the other.
			if ( other.pieces.size() > pieces.size() )
				return false;
			for ( PuzzlePiece otherPiece : other.pieces )
				if ( !pieces.contains(otherPiece) )
					return false;
			return true;
		}
		else
			return false;
		
	}
	
	/**Rotates the puzzle piece assembly and updates its transform*/
	public void rotate(Point2D.Double point) {
		Point2D.Double pointDst = new Point2D.Double();
		try {
			// The clicked point is mapped into local coordinates so the new rotation centre is in
			// the assembly's own frame. If inversion fails, pointDst stays at (0,0).
			transform.inverseTransform(point, pointDst);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		rotX = (int)pointDst.x; rotY =(int)pointDst.y;
		// Quarter turns wrap within 0 to 3; for example, 3 becomes 0.
		rotation = (rotation + 1) % 4;
		updateTransform();
	}
	/**
	 * Moves the assembly by an amount specified by the variables.
	 */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
		updateTransform();
	}

	public void restore(BufferedImage image) {
		for ( PuzzlePiece piece : pieces )
			piece.restore(image);
		// Pieces must be restored first because the shape is the union of their shapes; the
		// transform is then rebuilt from x, y and rotation.
		calculateShape();
		updateTransform();
	}
	/**
	 * log form of this knowledge
	 */
	public String logRepShort() {
		return "Assembly " + toString();
	}
	public boolean outOfBounds(int width, int height) {
		// Untransformed bounds shifted only by x and y are used, so rotation is not considered.
		// With width 800, a left edge at 796 leaves fewer than 5 pixels inside and is out.
		int tolerance = 5;
		Rectangle rect = pieceShape.getBounds();
		if (x+rect.x+rect.width < tolerance) {
			return true;
		}else if(x+rect.x > width - tolerance){
			return true;
		}else if(y+rect.y+rect.height < tolerance){
			return true;
		}else if(y+rect.y > height - tolerance){
			return true;
		}
		return false;
	}
	/**Randomizes the position based on bounds of the drawing panel*/
	public void randomizePosition(Random r, int width, int height) {
		Rectangle rect = pieceShape.getBounds();
		// nextInt needs a positive bound, so the panel must be larger than the shape. Subtracting
		// rect.x places the shape's edge at the random value. Example: width 800, shape 100 wide
		// at rect.x 40, gives x in -40..659.
		x = r.nextInt(width - rect.width) - rect.x;
		y = r.nextInt(height - rect.height) - rect.y;
		System.out.format("X:%d Y:%d W:%d H:%d, Tx:%d, Ty:%d\n", rect.x, rect.y, rect.width, rect.height, x, y);
		updateTransform();
	}
}
