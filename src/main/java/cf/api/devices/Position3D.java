/*
 * Three-axis counterpart of Position2D: move and the position read-outs add a z coordinate, and
 * terminate and the minimum delay stay as before.
 */
package cf.api.devices;

public interface Position3D {

	public String name();
	public String parentname();

	public void addApplication(PositionApplication app);
	
	public void move(double x, double y, double z);
	public void terminate();
	
	public double posx();
	public double posy();
	public double posz();
	
	public double minimumDelay();
	
}
