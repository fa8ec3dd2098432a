/*
 * Laser device contract: named under a parent, it accepts LaserApplication objects and returns its
 * samples as an array.
 */
package cf.api.devices;

public interface Laser {

	public String name();
	public String parentname();

	public void addApplication(LaserApplication app);
	
	public LaserSample[] getSamples();
	
}
