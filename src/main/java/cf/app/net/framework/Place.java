package cf.app.net.framework;

/**
 * A place of a net. Places are equal by name: tokens copied from other nodes carry the sender's
 * places.
 */
public class Place extends NetElement {

	public Place(Net net, String name) {
		super(net,name);
		net.allPlaces.add(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Place)) return false;
		return name.equals(((Place)o).name);
	}

	@Override
	public int hashCode() { return name.hashCode(); }

	@Override
	public String toString() { return name; }
}
