package cf.app.jigsaw;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Create a new puzzle from the new-puzzle dialog.
 */
public class CreateEvent extends ApplicationEvent {
	public PuzzleKnowledge puzzle;

	public CreateEvent(CyberApplication app, PuzzleKnowledge puzzle) {
		super(app, 0);
		this.puzzle = puzzle;
	}
}
