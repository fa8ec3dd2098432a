package api.app.oldnet;

/**
 * A place of a net. Places are equal by name, so tokens made by another node's net are found at
 * the same place here.
 */
class Place {
	Net net;
	String name;

	Place(Net net, String name) {
		this.net = net;
		this.name = name;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Place))
			return false;
		return name.equals(((Place) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
