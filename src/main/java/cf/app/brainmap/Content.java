/*
 * Serializable content named by a URI, which also supplies its id; subclasses define storing to a
 * file and playing in the GUI.
 */
package cf.app.brainmap;

import java.io.Serializable;

public abstract class Content implements Serializable {
	private static final long serialVersionUID = 1L;

	public URI uri;

	public Content(URI uri) {
		this.uri = uri;
	}

	public String toString() {
		return uri.toString();
	}

	public String id() {
		return uri.id();
	}

	public abstract void store(FileAdapter fp);
	public abstract void play(GuiAdapter gui);
}
