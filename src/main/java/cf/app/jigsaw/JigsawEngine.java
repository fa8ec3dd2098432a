package cf.app.jigsaw;

import cf.real.RealEngine;
import cf.real.RealWorld;

/**
 * Runs the puzzle browser and its puzzles in real time; puzzles are shared with the other engines.
 */
public class JigsawEngine extends RealEngine {

	public RealWorld createRealWorld() {
		return new JigsawWorld();
	}
}
