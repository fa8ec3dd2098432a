package cf.sim.stage;

/**
 * Size of the Stage floorplan: x-length and y-length.
 */
public class Size {
	public double x;
	public double y;

	public Size(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
