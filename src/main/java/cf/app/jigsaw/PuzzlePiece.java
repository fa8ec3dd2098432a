package cf.app.jigsaw;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * A shape and texture representing a single piece in a puzzle.
 * 
 * @see PuzzleKnowledge
 */
public class PuzzlePiece implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int x;
	public int y;
	public int width;
	public int height;
	public int topEdge;
	public int leftEdge;
	public int bottomEdge;
	public int rightEdge;
	public transient BufferedImage texture;
	public transient Area pieceShape;


	/**
	 * x and y are the grid column and row, and width and height are the pixel size of one cell.
	 * The edges are ordered top, left, bottom, right: 0 is flat, -1 cuts a hole and any other
	 * value adds a knob.
	 */
	public PuzzlePiece(BufferedImage image, int x, int y, int width, int height, int[] edges) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		topEdge = edges[0];
		leftEdge = edges[1];
		bottomEdge = edges[2];
		rightEdge = edges[3];

		pieceShape = makeShape();
		texture = makeTexture(image);
	}
	
	private Area makeShape() {
		// This is in image pixels. For x=2 and width=80, the cell starts at 160.
		Area shape = new Area( new Rectangle(x*width,y*height,width,height) );
		// knobs start 3/8 of the way across and down the piece.
		// the knob is width/4 x height/4.
		int vKnobLeft = x*width + (3*width/8);
		int hKnobTop = y*height + (3*height/8);
		int knobWidth = width/4;
		int knobHeight = height/4;
		
		// subtract or add the knobs on each side if there are any
		if (topEdge!=0) {
			Area topKnob = new Area( new Rectangle(vKnobLeft,(y*height)-knobHeight/2,knobWidth,knobHeight));
			if (topEdge==-1)
				shape.subtract(topKnob);
			else
				shape.add(topKnob);
		}
		if (leftEdge!=0) {
			Area leftKnob = new Area( new Rectangle((x*width)-knobWidth/2,hKnobTop,knobWidth,knobHeight));
			if (leftEdge==-1)
				shape.subtract( leftKnob );
			else
				shape.add( leftKnob );
		}
		if (bottomEdge!=0) {
			Area bottomKnob = new Area( new Rectangle(vKnobLeft,((y+1)*height)-knobHeight/2,knobWidth,knobHeight));
			if (bottomEdge==-1)
				shape.subtract( bottomKnob );
			else
				shape.add( bottomKnob );
		}
		if (rightEdge!=0) {
			Area rightKnob = new Area( new Rectangle(((x+1)*width)-knobWidth/2,hKnobTop,knobWidth,knobHeight));
			if (rightEdge==-1)
				shape.subtract( rightKnob );
			else
				shape.add( rightKnob );
		}
		
		// return shaped area
		return shape;
	}
	
	private BufferedImage makeTexture(BufferedImage image) {
		// cut a piece out of the image using the bounds of the piece shape,
		// which includes any knobs sticking out of the piece.
		Rectangle rect = pieceShape.getBounds();
		BufferedImage slice = new BufferedImage(rect.width,rect.height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = slice.createGraphics();
		// The slice covers the bounding box, knobs included, in the image's own coordinates, which
		// is why drawPiece draws it at rect.x and rect.y.
		g.drawImage(image,0,0,rect.width,rect.height,rect.x,rect.y,rect.x+rect.width,rect.y+rect.height,null);
		g.dispose();
		return slice;
	}

	/**
	 * Rebuilds the transient shape and texture after deserialization. The image must be the one
	 * the piece was cut from.
	 */
	public void restore(BufferedImage image) {
		pieceShape = makeShape();
		texture = makeTexture(image);
	}

	@Override
	public boolean equals(Object o) {
		// Pieces are equal by grid position alone.
		if (o instanceof PuzzlePiece) {
			PuzzlePiece other = (PuzzlePiece)o;
			if (other.x == x && other.y == y) return true;
			else return false;
		} else return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("[").append(x).append(",").append(y).append("]").toString();
	}

	public void drawPiece(Graphics2D g) {

		Shape oldClip = g.getClip();				

		Rectangle rect = pieceShape.getBounds();

		// Clipping to the shape hides the parts of the bounding box outside the piece outline. The
		// previous clip is restored afterwards.
		g.setClip(pieceShape);

		g.drawImage(texture,rect.x,rect.y,null);

		g.setClip(oldClip);
	}
}
