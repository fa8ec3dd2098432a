package cf.app.jigsaw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Panel for creating a new jigsaw puzzle.
 * 
 * @see JigsawBrowserPanel
 * @see JigsawWorld
 */
public class JigsawNewPuzzleDialog extends JPanel implements ActionListener {
	JigsawBrowserPanel parent;
	JTextField puzzleName;
	JTextField verticalBlocks;
	JTextField horizontalBlocks;
	JComboBox puzzleList;
	JButton createButton;
	JButton cancelButton;
	JTable table;
	
	/**
	 * Create a new {@link JigsawNewPuzzleDialog} tied to the specified
	 * {@link JigsawBrowserPanel}.  
	 * 
	 * @param parent The {@link JigsawBrowserPanel} the dialog was created from.
	 * @see JigsawBrowserPanel
	 */
	public JigsawNewPuzzleDialog(JigsawBrowserPanel parent) {
		super();
		this.parent = parent;
		puzzleName = new JTextField(20);
		// The image list is read only here. Since the dialog is reused, images added later do not
		// appear.
		puzzleList = new JComboBox(getPuzzleFiles());
		// Rows and columns both default to 4.
		verticalBlocks = new JTextField("4",3);
		horizontalBlocks = new JTextField("4",3);
		createButton = new JButton("Create");
		cancelButton = new JButton("Cancel");
		
		add(new JLabel("Game Name:"));
		add(puzzleName);
		add(new JLabel("Puzzle:"));
		add(puzzleList);
		add(new JLabel("Rows:"));
		add(verticalBlocks);
		add(new JLabel("Columns:"));
		add(horizontalBlocks);
		add(createButton);
		add(cancelButton);
		
		createButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	// List the .jpg and .png images in the working directory.
	private Vector<String> getPuzzleFiles() {
		Vector<String> vec = new Vector<String>();
		File folder = new File(".");
		for (File f : folder.listFiles()) {
			// The match is case-sensitive, so names such as ".JPG" are left out.
			if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
				vec.add(f.getName());
			}
		}
		return vec;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == createButton) {
			String name = puzzleName.getText();
			String filename = (String)puzzleList.getSelectedItem();
			// Non-numeric text is reported as an error here, before either check runs.
			int vertical;
			int horizontal;
			try {
				vertical = Integer.parseInt(verticalBlocks.getText());
				horizontal = Integer.parseInt(horizontalBlocks.getText());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this,"Puzzle size must be a whole number.","Puzzle Could Not Be Created",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (vertical<=0 || horizontal<=0) {
				JOptionPane.showMessageDialog(this,"Puzzle size cannot be zero or negative.","Puzzle Could Not Be Created",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (name.trim().isEmpty()) {
				JOptionPane.showMessageDialog(this,"Puzzle name cannot be blank.","Puzzle Could Not Be Created",JOptionPane.ERROR_MESSAGE);
				return;
			}
			parent.createPuzzle(name,filename,vertical,horizontal);
		}
		// Reached after a successful Create and after Cancel. A failed check returns earlier and
		// leaves the dialog open.
		parent.newDialog.setVisible(false);
	}
}
