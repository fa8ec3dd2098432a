/*
 * A serialisable city with an integer name and an x, y position, all package-private.
 */
package cf.app.tsp;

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
}
