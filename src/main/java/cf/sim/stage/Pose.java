package cf.sim.stage;

/**
 * Pose of a Stage model: position x, y, z and heading a.
 */
public class Pose {
	public double x;
	public double y;
	public double z;
	public double a;

	public Pose(double x, double y, double z, double a) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.a = a;
	}

	public String get_str() {
		return "(" + x + ", " + y + ", " + z + ", " + a + ")";
	}
}
