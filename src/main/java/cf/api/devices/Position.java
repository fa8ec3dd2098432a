/*
 * Two-axis position device: named under a parent, it accepts move(x, y) and stop commands and
 * reports its x and y.
 */
package cf.api.devices;

public interface Position {

	public String name();
	public String parentname();

	public void addApplication(PositionApplication app);
	
	public void move(double x, double y);
	public void stop();
	
	public double posx();
	public double posy();
	
}
