/*
 * Runs the window for one puzzle on a node. At start it loads this puzzle's assemblies from the
 * knowledge base, then posts one single-piece assembly for each dispensed piece. Later it redraws
 * and recomputes completion whenever assembly knowledge for the same puzzle arrives. finishedInit
 * holds back completion checks until initialize has posted every piece. Join events bring the
 * window forward, and merge events post the merged assembly.
 */
package cf.app.jigsaw;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import java.util.Random;

/**
 *	Individual puzzle assemblies around the simulation 
 */
public class JigsawApp extends CyberApp {
	Dispenser dispenser;
	JigsawWindow window;
	Random r;
	PuzzleKnowledge puzzle;
	boolean finishedInit = false;
	
	public JigsawApp(CyberNode node, PuzzleKnowledge puzzle) {
		super(node);
		this.puzzle = puzzle;
		dispenser = new Dispenser(puzzle);
		window = new JigsawWindow(this);
		window.setVisible(true);
		r = new Random();
	}
	
	public void initialize() {
		fetchExistingPieces();
		
		// getPiece rotates the shuffled list by one each call, so rows*columns calls hand out each
		// piece exactly once.
		int initialPieceCount = puzzle.columns * puzzle.rows;
		
		for ( int i=0; i<initialPieceCount; i++ ) {
			PuzzlePiece p = dispenser.getPiece();
			AssemblyKnowledge a = new AssemblyKnowledge(this,puzzle,p);
			a.randomizePosition(r, window.getWidth(), window.getHeight());
			postKnowledge(a);
		}
		finishedInit = true;
		calculatePuzzleCompletion();
	}
	/** Gets pieces all ready in existence*/
	private void fetchExistingPieces() {
		for ( ApplicationKnowledge k : kb() ) {
			if ( k instanceof AssemblyKnowledge ) {
				AssemblyKnowledge a = (AssemblyKnowledge) k;
				if ( a.puzzleUUID.equals(puzzle.uuid) ) {
					a.restore(dispenser.image);
					window.addAssembly(a);
				}
			}
		}
		window.repaint();
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		super.handleKnowledge(k);
		
		if ( k instanceof AssemblyKnowledge ) {
			AssemblyKnowledge a = (AssemblyKnowledge) k;
			
			if ( !a.puzzleUUID.equals(puzzle.uuid) )
				return;
			
			((AssemblyKnowledge)k).restore(dispenser.image);
			// restore above rebuilds the transient shape and transform, which outOfBounds and
			// drawing rely on. An assembly lying outside the window is given a new random spot.
			if(a.outOfBounds(window.getWidth(), window.getHeight()))
				a.randomizePosition(r, window.getWidth(), window.getHeight());
			window.addAssembly(a);
			window.repaint();
			if ( finishedInit )
				calculatePuzzleCompletion();
		}
		
		if ( k instanceof PuzzleKnowledge ) {
			// The puzzle description is swapped only for knowledge that subsumes or replaces the
			// current one.
			if ( k.subsumes(puzzle) || k.replaces(puzzle) )
				puzzle = (PuzzleKnowledge)k;
		}
	}
	
	public void handleEvent(ApplicationEvent e) {
		if(e instanceof JoinEvent){
			activate();
		}
		if(e instanceof MergeEvent){
			postKnowledge(((MergeEvent)e).assembly);
		}
	}
	/**Calculates the completion percentage from the remaining assemblies and posts it if it increased*/
	private void calculatePuzzleCompletion() {
		float totalPieces = puzzle.rows*puzzle.columns;
		float currentAssemblies = window.assemblies.size();
		// Take a 4x4 puzzle: 16 pieces with 6 assemblies left gives 100*(16-6)/15, about 66.7. One
		// assembly gives 100, and 16 separate pieces give 0.
		float completion = 100.0f*(totalPieces-currentAssemblies)/(totalPieces-1);
		// Completion is posted only when it rises, and the cast truncates, so 66.7 is posted as
		// 66.
		if (completion > puzzle.completion ){
			PuzzleKnowledge updated = puzzle.updateCompletion(this, (int)completion);
			postKnowledge(updated);
		}
		
		
	}
	/**
	 * Shows the puzzle window in the forefront of the screen
	 */
	public void activate() {
		window.setVisible(true);
		window.toFront();
	}
}
