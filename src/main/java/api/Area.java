package api;

import java.io.Serializable;

/**
 * A named area; it travels inside knowledge.
 */
public class Area implements Serializable {

	String name;

	public Area(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

}
