/*
 * Like Position, but it ends with terminate instead of stop and also reports a minimum delay as a
 * double.
 */
package cf.api.devices;

public interface Position2D {

	public String name();
	public String parentname();

	public void addApplication(PositionApplication app);
	
	public void move(double x, double y);
	public void terminate();
	
	public double posx();
	public double posy();
	
	public double minimumDelay();
	
}
