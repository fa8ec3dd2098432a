package api.app.net.framework;

/**
 * A place of a net. Places are equal by name, so a token keeps its place across nets of the same
 * kind.
 */
public class Place extends NetElement {

	public Place(Net net, String name) {
		super(net, name);
		net.allPlaces.add(this);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Place)) return false;
		return name.equals(((Place) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
