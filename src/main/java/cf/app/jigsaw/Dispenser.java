package cf.app.jigsaw;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 *	Slices the puzzle image into pieces and hands them out
 */
public class Dispenser {
	PuzzleKnowledge puzzle;
	public BufferedImage image;
	List<PuzzlePiece> pieces;
	private int[][][] edges; // edge data for each piece. third dimension
								// is bottom/right edge
	
	public Dispenser(PuzzleKnowledge puzzle) {
		this.puzzle = puzzle;
		
		try {
			image = ImageIO.read(new File(puzzle.imageFileName));
			if ( image == null )
				throw new IOException("Unsupported image format: " + puzzle.imageFileName);
			pieces = new ArrayList<PuzzlePiece>();
			// A seed from the puzzle UUID hash makes every Dispenser for one puzzle produce the
			// same tab directions.
			edges = generateEdges(puzzle.uuid.hashCode());
			slice(image);
			Collections.shuffle(pieces);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read puzzle image: " + puzzle.imageFileName, e);
		}
	}
	/**Generates the random tab directions of the edges*/
	private int[][][] generateEdges(long seed) {
		int[][][] edges = new int[puzzle.columns][puzzle.rows][2];
		Random r = new Random(seed);
		for ( int x = 0; x < puzzle.columns; x++ ) {
			for ( int y = 0; y < puzzle.rows; y++ ) {
				edges[x][y][0] = r.nextBoolean() ? 1 : -1;
				edges[x][y][1] = r.nextBoolean() ? 1 : -1;
			}
		}
		return edges;
	}
	/** Returns the top, left, bottom and right edges of a piece; 0 is a flat border edge*/
	private int[] getEdges(int x, int y) {
		int[] e = new int[4];
		e[3] = e[2] = e[1] = e[0] = 0;
		
		// The last row and column keep 0, a flat border edge.
		if ( y < puzzle.rows-1 )				// bottom
			e[2] = edges[x][y][0];
		if ( x < puzzle.columns-1 )				// right
			e[3] = edges[x][y][1];
		
		// A shared edge is stored once, on the upper or left piece. The neighbour reads it
		// negated, so a tab (1) meets a blank (-1).
		if ( y > 0 )				// top
			e[0] = -edges[x][y-1][0];
		if ( x > 0 )				// left
			e[1] = -edges[x-1][y][1];
		
		return e;
	}
	/** Breaks the image up into small pieces*/
	private void slice(BufferedImage image) {
		// Integer division drops leftover pixels; for example, 1000 pixels over 3 columns gives
		// 333-pixel pieces, and one pixel goes unused.
		int width = image.getWidth()/puzzle.columns;
		int height = image.getHeight()/puzzle.rows;
		
		for ( int x = 0; x < puzzle.columns; x++ ) {
			for ( int y = 0; y < puzzle.rows; y++ ) {
				pieces.add(new PuzzlePiece(image, x, y, width, height, getEdges(x, y)));
			}
		}		
	}
	/** Used to rotate selection of a piece*/
	public synchronized PuzzlePiece getPiece() {
		// Rotating by one moves the last piece to the front, so n calls on n pieces return each
		// piece once.
		Collections.rotate(pieces, 1);
		return pieces.get(0);
	}
}
