/*
 * Serializable knowledge describing one puzzle game: its UUID, name, grid size, image file and
 * completion. Versions share a UUID; a higher completion replaces a lower one, and an equal one
 * subsumes it. `updateCompletion` builds the next version, and the preview icon is loaded lazily
 * for the browser table.
 */
package cf.app.jigsaw;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import java.awt.Image;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * The {@link ApplicationKnowledge} subclass used by {@link JigsawApp}.
 * 
 * @see ApplicationKnowledge
 * @see JigsawApp
 */
public class PuzzleKnowledge extends ApplicationKnowledge {
	private static final long serialVersionUID = 1L;
	
	public final UUID uuid;
	public final String name;
	public final int rows, columns;
	public final String imageFileName;
	public int completion;
	/**
	 * Transient, so a deserialized copy starts with none and `getIcon` loads it again.
	 */
	private transient ImageIcon icon;
	
	public PuzzleKnowledge(CyberApplication app, String name, String imageFileName, int rows, int columns) {
		// A new game gets a random UUID and completion 0.
		this(app,name,imageFileName,rows,columns,UUID.randomUUID(),0);
	}
	
	public PuzzleKnowledge(CyberApplication app, String name, String imageFileName, int rows, int columns, UUID uuid, int completion) {
		super(app);
		this.uuid = uuid;
		this.name = name;
		this.rows = rows;
		this.columns = columns;
		this.imageFileName = imageFileName;
		this.completion = completion;
	}
	
	@Override
	public boolean related(ApplicationKnowledge k) {
		// Any puzzle counts as related, whatever its UUID.
		if (k instanceof PuzzleKnowledge) return true;
		return false;
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		if (k instanceof PuzzleKnowledge
				&& ((PuzzleKnowledge)k).uuid.equals(uuid)
				&& ((PuzzleKnowledge)k).completion == completion)
			return true;
		return false;
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		// Strictly newer only: for one UUID, completion 40 replaces 25, but 25 does not replace 40
		// and 40 does not replace 40.
		if (k instanceof PuzzleKnowledge
				&& ((PuzzleKnowledge)k).uuid.equals(uuid)
				&& ((PuzzleKnowledge)k).completion < completion)
			return true;
		return false;
	}

	public ImageIcon getIcon() {
		if (icon == null) {
			try {
				Image img = ImageIO.read(new File(imageFileName));
				// Width -1 keeps the aspect ratio: a 400x300 image becomes about 93x70.
				img = img.getScaledInstance(-1,JigsawBrowserPanel.ROW_HEIGHT,Image.SCALE_SMOOTH);
				icon = new ImageIcon(img);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return icon;
	}

	public PuzzleKnowledge updateCompletion(CyberApplication app, int completion) {
		// Keeps the UUID so the result replaces the older version when its completion is higher.
		return new PuzzleKnowledge(app,name,imageFileName,rows,columns,uuid,completion);
	}
}
