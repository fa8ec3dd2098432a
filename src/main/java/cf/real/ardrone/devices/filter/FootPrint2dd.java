package cf.real.ardrone.devices.filter;

/**
 * A point (x,y) of a trajectory at time t.
 */
public class FootPrint2dd {
	public long t;
	public double x;
	public double y;

	public FootPrint2dd(long t, double x, double y) {
		this.t = t;
		this.x = x;
		this.y = y;
	}

	public double distance(FootPrint2dd f) {
		return Math.sqrt((x - f.x) * (x - f.x) + (y - f.y) * (y - f.y));
	}
}
