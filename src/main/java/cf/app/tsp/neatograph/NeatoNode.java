/*
 * A named graph node placed at position x, y; all fields are public.
 */
package cf.app.tsp.neatograph;

public class NeatoNode {
	public String name;
	public double x;
	public double y;
	
	public NeatoNode(String name, double x, double y){
		this.name = name;
		this.x = x;
		this.y = y;
	}
}
