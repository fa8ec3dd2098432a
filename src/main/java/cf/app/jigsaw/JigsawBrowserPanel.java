/*
 * Swing panel that lists known puzzle games in a read-only table, newest first, with Join Game and
 * New Game buttons beside it. The table model reads the panel's `puzzles` field on every call, so
 * `updatePuzzleList` only has to swap the list and fire a change. Join maps the selected row back
 * to a list entry and posts a `JoinEvent` to `JigsawWorld.browserApp`. New opens a modal dialog
 * whose panel calls `createPuzzle`, which posts a `CreateEvent` carrying a fresh
 * `PuzzleKnowledge`.
 */
package cf.app.jigsaw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Panel used to create/join new jigsaw puzzles.
 * 
 * @see JigsawBrowserApp
 * @see JigsawNewPuzzleDialog
 * @see JigsawWorld
 * @see JigsawApp
 */
public class JigsawBrowserPanel extends JPanel implements ActionListener {
	/**
	 * Also used by `PuzzleKnowledge.getIcon` as the thumbnail height, so previews fit the rows
	 * exactly.
	 */
	public static final int ROW_HEIGHT = 70;
	
	JTable table;
	JButton newButton;
	JButton joinButton;
	JDialog newDialog;
	JFrame parentWindow;
	/**
	 * Starts empty so the table shows no rows until the first `updatePuzzleList`.
	 */
	List<PuzzleKnowledge> puzzles = new ArrayList<PuzzleKnowledge>();
	
	public JigsawBrowserPanel(JFrame parentWindow) throws IOException {
		super();
		this.parentWindow = parentWindow;
		
		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		// The model holds no data of its own; it reads the enclosing panel's current list, so
		// replacing that list needs no new model.
		TableModel model = new AbstractTableModel() {
			String[] columns = new String[]{"Preview","Name","Size", "Complete"};
			
			@Override
			public Class<?> getColumnClass(int col) {
				// Declaring `Icon` for column 0 makes `JTable` draw the preview as an image, and
				// column 3 matches the int completion value.
				switch(col) {
					case 0: return Icon.class;
					case 1: return String.class;
					case 2: return String.class;
					default: return Integer.class;
				}
			}
			@Override public String getColumnName(int col) { return columns[col]; }
			@Override public int getColumnCount() { return columns.length; }
			@Override public boolean isCellEditable(int r, int c) { return false; }
			@Override public int getRowCount() { return puzzles.size(); }
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				// newest puzzles are listed first
				PuzzleKnowledge p = puzzles.get(puzzles.size()-1-rowIndex);
				// Any exception while building a cell is printed and the cell is left empty, so a
				// bad entry does not stop the table painting.
				try {
					switch(columnIndex) {
						case 0: return p.getIcon();
						case 1: return p.name;
						// For example, 4 rows and 6 columns shows as "4x6".
						case 2: return String.format("%dx%d", p.rows, p.columns);
						case 3: return p.completion;
						default: return null;
					}
				} catch(Exception e) {
					System.out.println(e);
					return null;
				}
			}
		};
		// Returns a constant, so every row is 70 pixels tall whatever `setRowHeight` was given.
		table = new JTable(model) {
			@Override
			public int getRowHeight() {
				return ROW_HEIGHT;
			}
		};
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Caps in pixels keep the preview, size and completion columns narrow so Name takes the
		// remaining width.
		table.getColumnModel().getColumn(0).setMaxWidth(80);
		table.getColumnModel().getColumn(2).setMaxWidth(50);
		table.getColumnModel().getColumn(3).setMaxWidth(60);
		JScrollPane pane = new JScrollPane(table);

		joinButton = new JButton("Join Game");
		newButton = new JButton("New Game");
		
		joinButton.addActionListener(this);
		newButton.addActionListener(this);
		
		add(pane);
		add(joinButton);
		add(newButton);
		
		// The scroll pane is pinned 5 pixels from the top, left and bottom; its right edge sits 5
		// pixels left of the join button, which hugs the right edge. The new button sits under it
		// with the same left and right edges, so both buttons share one width.
		layout.putConstraint(SpringLayout.NORTH, pane, 5, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, pane, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.SOUTH, pane, -5, SpringLayout.SOUTH, this);
		
		layout.putConstraint(SpringLayout.NORTH, joinButton, 0, SpringLayout.NORTH, pane);
		layout.putConstraint(SpringLayout.EAST, joinButton, -5, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.EAST, pane, -5, SpringLayout.WEST, joinButton);

		layout.putConstraint(SpringLayout.NORTH, newButton, 0, SpringLayout.SOUTH, joinButton);
		layout.putConstraint(SpringLayout.WEST, newButton, 0, SpringLayout.WEST, joinButton);
		layout.putConstraint(SpringLayout.EAST, newButton, 0, SpringLayout.EAST, joinButton);
	}
	
	public void updatePuzzleList(List<PuzzleKnowledge> puzzles) {
		// The list is kept by reference and the table is told its data changed.
		this.puzzles = puzzles;
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Either create a new puzzle or join an existing one, depending on which button was pushed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == joinButton) {
			joinPuzzle();
		} else if (e.getSource() == newButton) {
			newPuzzle();
		}
	}

	// Create a new puzzle.
	private void newPuzzle() {
		// Built once and reused; being modal, `setVisible(true)` blocks until
		// `JigsawNewPuzzleDialog` hides it through this same field.
		if (newDialog == null) {
			newDialog = new JDialog(parentWindow, "New Puzzle", true);
			newDialog.add(new JigsawNewPuzzleDialog(this));
			newDialog.pack();
		}
		newDialog.setVisible(true);
	}

	// Find the selected puzzle and join it.
	private void joinPuzzle() {
		int puzzleNumber = table.getSelectedRow();
		if (puzzleNumber == -1) return; // ignore if nothing was selected
		// Same reversal as `getValueAt`: with 5 puzzles, row 0 is list index 4.
		PuzzleKnowledge puzzle = puzzles.get(puzzles.size()-1-puzzleNumber);
		// No joining happens here; the selected knowledge is handed to the browser app as an
		// event.
		JigsawWorld.browserApp.postEvent(new JoinEvent(JigsawWorld.browserApp,puzzle));
	}

	/**
	 * Called by the new-puzzle dialog once the size is positive and the name non-blank; the short
	 * constructor gives the puzzle a random UUID and completion 0.
	 */
	public void createPuzzle(String name, String puzzle, int rows, int cols) {
		PuzzleKnowledge p = new PuzzleKnowledge(JigsawWorld.browserApp,name,puzzle,rows,cols);
		JigsawWorld.browserApp.postEvent(new CreateEvent(JigsawWorld.browserApp,p));
	}
}
