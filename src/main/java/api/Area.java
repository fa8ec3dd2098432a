package api;

import java.io.Serializable;

/**
 * A named area at a position; it travels inside knowledge.
 */
public class Area implements Serializable {

	String name;
	double posx;
	double posy;

	public Area(String name) {
		this.name = name;
	}

	public Area(String name, double posx, double posy) {
		this.name = name;
		this.posx = posx;
		this.posy = posy;
	}

	public String name() {
		return name;
	}

}
