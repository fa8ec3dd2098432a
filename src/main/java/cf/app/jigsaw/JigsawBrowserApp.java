/*
 * Shows a puzzle browser window and turns its events into puzzle apps. A create event posts the
 * new puzzle's knowledge and then joins it, while a join event joins an existing puzzle. Joining
 * reuses the app in the shared JigsawWorld.apps list whose puzzle UUID matches, or else builds,
 * registers and initializes a new one.
 */
package cf.app.jigsaw;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 *	Puzzle Browser creates JigsawApps
 */
public class JigsawBrowserApp extends CyberApp {
	
	JFrame browser;
	JigsawBrowserPanel browserPanel;
	
	public JigsawBrowserApp(CyberNode browserNode) {
		super(browserNode);
		browser = new JFrame("Puzzle Browser");
		
		try {
			browserPanel = new JigsawBrowserPanel(browser);
			browser.setContentPane(browserPanel);
			browser.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		} catch (IOException e) {
			e.printStackTrace();
		}

		browser.pack();
		browser.setMinimumSize(new Dimension(400, 400));
	}
	
	public void initialize() {
		browser.setVisible(true);
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		super.handleKnowledge(k);
		
		if ( k instanceof PuzzleKnowledge )
			refreshPuzzleList();
	}
	
	public void handleEvent(ApplicationEvent e) {
		if ( e instanceof JoinEvent )
			joinPuzzle(((JoinEvent)e).puzzle);
		else if ( e instanceof CreateEvent ) {
			PuzzleKnowledge p = ((CreateEvent)e).puzzle;
			postKnowledge(p);
			joinPuzzle(p);
		}
	}
	/**Activates the existing app for the puzzle, or creates and starts a new one*/
	private void joinPuzzle(PuzzleKnowledge puzzle) {
		
		JigsawApp a;
		Iterator itr =JigsawWorld.apps.iterator();
		while(itr.hasNext()){
			a=( JigsawApp) itr.next();
			if(a.puzzle.uuid.equals(puzzle.uuid)){
				// The matching app gets a JoinEvent, which its handleEvent answers by bringing its
				// window to the front.
				a.postEvent(new JoinEvent(a,0));
				return;
			}
		}
		
		JigsawApp app = new JigsawApp(JigsawWorld.jigsawNode, puzzle);
		// The app is registered before initialize, so later joins for this UUID find it instead of
		// making a second app.
		JigsawWorld.apps.add(app);
		app.initialize();
	}
	
	private void refreshPuzzleList() {
		ArrayList<PuzzleKnowledge> list = new ArrayList<PuzzleKnowledge>();
		// The list is rebuilt from the whole knowledge base rather than from the single new item,
		// so the panel gets every known puzzle.
		for ( ApplicationKnowledge k : kb() ) {
			if ( k instanceof PuzzleKnowledge )
				list.add((PuzzleKnowledge)k);
		}
		browserPanel.updatePuzzleList(list);
	}
}
