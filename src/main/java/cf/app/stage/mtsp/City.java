/*
 * A serialisable city with an integer name and an x, y position; it prints as its name alone.
 */
package cf.app.stage.mtsp;

import java.io.Serializable;

@SuppressWarnings("serial")
class City implements Serializable {
	int name;
	double x;
	double y;
	
	City(int name, double x, double y){
		this.name = name;
		this.x = x;
		this.y = y;
	}

	// the robots print their city lists
	public String toString(){
		return Integer.toString(name);
	}
}
