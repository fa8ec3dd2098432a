/*
 * Power source device that reports its stored and dissipated amounts as doubles.
 */
package cf.api.devices;

public interface Powerpack {

	public String name();
	public String parentname();

	public void addApplication(PowerpackApplication app);
	
	public double GetStored();
	public double GetDissipated();
}
