/*
 * Position held as a Place: getPlace reads it, and move takes a place name and returns a Place.
 */
package cf.api.devices;

import cf.sim.pn.Place;

public interface PositionMobility {

	public String name();
	
	public String parentname();

	public void addApplication(PositionApplication app);	

	public Place getPlace();
	
	public Place move(String pname);
	
}
