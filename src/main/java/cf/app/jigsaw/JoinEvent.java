package cf.app.jigsaw;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Join a puzzle: to the browser it names the puzzle to join, to a JigsawApp it brings the
 * puzzle window to the front.
 */
public class JoinEvent extends ApplicationEvent {
	public PuzzleKnowledge puzzle;

	public JoinEvent(CyberApplication app, double delay) {
		super(app, delay);
	}

	public JoinEvent(CyberApplication app, PuzzleKnowledge puzzle) {
		super(app, 0);
		this.puzzle = puzzle;
	}
}
